/*
 * Spring service for Convenio that inherits list, lookup, save and delete unchanged from
 * CrudService.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Convenio;
import br.com.valsanor.fibrafisio.repository.ConvenioRepository;

import org.springframework.stereotype.Service;

@Service
public class ConvenioService extends CrudService<Convenio, ConvenioRepository> {
}
