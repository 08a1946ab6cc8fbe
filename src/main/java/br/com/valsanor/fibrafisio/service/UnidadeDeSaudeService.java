/*
 * Adds to the inherited CRUD one lookup of the health units linked to a given administrator id,
 * delegated to the repository.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;
import br.com.valsanor.fibrafisio.repository.UnidadeDeSaudeRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UnidadeDeSaudeService extends CrudService<UnidadeDeSaude, UnidadeDeSaudeRepository> {

    public List<UnidadeDeSaude> findByAdministradorId(Long adminId) {
        return repository.findByAdministradorId(adminId);
    }
}
