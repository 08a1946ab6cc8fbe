/*
 * Exposes FormaPagamento only through the inherited CrudService operations and adds no methods of
 * its own.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.FormaPagamento;
import br.com.valsanor.fibrafisio.repository.FormaPagamentoRepository;

import org.springframework.stereotype.Service;

@Service
public class FormaPagamentoService extends CrudService<FormaPagamento, FormaPagamentoRepository> {
}
