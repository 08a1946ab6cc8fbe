/*
 * CRUD service for GrupoPaciente whose save turns away a new group whose name is already taken,
 * answering HTTP 409 before anything is written.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.GrupoPaciente;
import br.com.valsanor.fibrafisio.repository.GrupoPacienteRepository;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class GrupoPacienteService extends CrudService<GrupoPaciente, GrupoPacienteRepository> {

    /**
     * Um grupo novo com um nome que já existe é recusado (409).
     */
    @Override
    public GrupoPaciente save(GrupoPaciente grupo) {
        // Only records with a null id are checked. An update that carries an id skips the name
        // lookup and goes straight to save.
        if (grupo.getId() == null && repository.existsByNome(grupo.getNome())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Já existe um grupo com este nome.");
        }
        return repository.save(grupo);
    }
}
