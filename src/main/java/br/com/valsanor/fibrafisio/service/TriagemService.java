/*
 * Triage service that lists records per unit under the administrator permission rule, and finds
 * them by patient or by agenda, with both list lookups newest first by dataHora.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Triagem;
import br.com.valsanor.fibrafisio.repository.TriagemRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TriagemService extends CrudService<Triagem, TriagemRepository> {

    @Autowired
    private PermissaoUnidadeService permissaoUnidadeService;

    /**
     * Triagens da unidade (0 = as unidades que o administrador pode ver), mais recentes primeiro.
     */
    public List<Triagem> findAll(Long unidadeId) {
        // All three queries sort by dataHora descending, so the order does not depend on which
        // permission branch is taken.
        return permissaoUnidadeService.filtrarPorUnidade(unidadeId,
                repository::findAllByUnidadeDeSaudeIdOrderByDataHoraDesc,
                repository::findAllByOrderByDataHoraDesc,
                repository::findAllByUnidadeDeSaudeIdInOrderByDataHoraDesc);
    }

    public List<Triagem> findByPacienteId(Long pacienteId) {
        return repository.findByPacienteIdOrderByDataHoraDesc(pacienteId);
    }

    /**
     * A Spring Data query with a single result throws if several rows match, so at most one triage
     * per agenda is expected here.
     */
    public Optional<Triagem> findByAgendaId(Long agendaId) {
        return repository.findByAgendaId(agendaId);
    }
}
