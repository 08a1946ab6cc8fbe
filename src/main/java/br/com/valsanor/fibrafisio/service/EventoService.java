/*
 * Manages events and their participants on top of the inherited CrudService. Per-unit listing goes
 * through PermissaoUnidadeService.filtrarPorUnidade, which picks one of three repository queries
 * from the logged-in administrator's permissions. Saving an event first links each participant
 * back to it. Attendance and notification updates load one participant by id, change one field and
 * save it through the participant repository.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Evento;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.repository.EventoRepository;
import br.com.valsanor.fibrafisio.repository.ParticipanteEventoRepository;

import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventoService extends CrudService<Evento, EventoRepository> {

    @Autowired
    private ParticipanteEventoRepository participanteEventoRepository;
    @Autowired
    private PermissaoUnidadeService permissaoUnidadeService;

    /**
     * Eventos da unidade (0 = as unidades que o administrador pode ver).
     */
    public List<Evento> findAll(Long unidadeId) {
        // The references are the single-unit, all-units and unit-list queries. Null or 0 chooses
        // between the last two by whether the admin is master, and an explicit unit the admin
        // lacks raises 403 before any query runs.
        return permissaoUnidadeService.filtrarPorUnidade(unidadeId,
                repository::findAllByUnidadeDeSaudeId,
                repository::findAll,
                repository::findAllByUnidadeDeSaudeIdIn);
    }

    /**
     * O participante não traz o evento no JSON, então o vínculo é preenchido aqui.
     */
    @Override
    public Evento save(Evento evento) {
        // Sets each participant's event so the link is stored when the event is saved.
        evento.getParticipantes().forEach(p -> p.setEvento(evento));
        return repository.save(evento);
    }

    public ParticipanteEvento marcarPresenca(Long participanteId, Boolean compareceu) {
        ParticipanteEvento participante = buscarParticipante(participanteId);
        participante.setCompareceu(compareceu);
        return participanteEventoRepository.save(participante);
    }

    public ParticipanteEvento atualizarStatusNotificacao(Long participanteId, String status) {
        ParticipanteEvento participante = buscarParticipante(participanteId);
        participante.setStatusNotificacao(status);
        return participanteEventoRepository.save(participante);
    }

    /**
     * Shared lookup for both updates: an unknown id throws NoSuchElementException carrying the id,
     * and nothing is saved.
     */
    private ParticipanteEvento buscarParticipante(Long id) {
        return participanteEventoRepository.findById(id)
                .orElseThrow(() -> new NoSuchElementException("Participante não encontrado: " + id));
    }
}
