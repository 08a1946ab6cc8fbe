/*
 * Adds one lookup to the inherited CRUD: professionals whose unit collection contains the given
 * health unit id, through a derived repository query.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Profissional;
import br.com.valsanor.fibrafisio.repository.ProfissionalRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProfissionalService extends CrudService<Profissional, ProfissionalRepository> {

    public List<Profissional> findByUnidadeId(Long unidadeId) {
        return repository.findByUnidadesDeSaude_Id(unidadeId);
    }
}
