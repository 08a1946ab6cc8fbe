package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Evento;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.service.EventoService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controlador REST para gerenciar os eventos da clínica.
 */
@RestController
@RequestMapping("/eventos")
public class EventoController {

    @Autowired
    private EventoService eventoService;

    /**
     * Endpoint para buscar os eventos.
     * Chamada: GET /eventos?unidadeId={unidadeId}
     * @param unidadeId O ID da unidade de saúde (padrão 0).
     * @return Lista de eventos.
     */
    @GetMapping
    public List<Evento> getAll(@RequestParam(defaultValue = "0") Long unidadeId) {
        return eventoService.findAll(unidadeId);
    }

    /**
     * Endpoint para buscar um evento pelo seu ID.
     * Chamada: GET /eventos/{id}
     * @param id O ID do evento a ser buscado.
     * @return O evento encontrado ou status 404 se não existir.
     */
    @GetMapping("/{id}")
    public ResponseEntity<Evento> getById(@PathVariable Long id) {
        Optional<Evento> evento = eventoService.findById(id);
        return evento.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    /**
     * Endpoint para criar um novo evento.
     * Chamada: POST /eventos
     * @param evento O objeto Evento recebido no corpo da requisição.
     * @return O evento salvo.
     */
    @PostMapping
    public Evento create(@RequestBody Evento evento) {
        return eventoService.save(evento);
    }

    /**
     * Endpoint para atualizar um evento existente.
     * Chamada: PUT /eventos/{id}
     * @param id O ID do evento a ser atualizado.
     * @param detalhes Os novos dados do evento.
     * @return O evento atualizado ou status 404 se não existir.
     */
    @PutMapping("/{id}")
    public ResponseEntity<Evento> update(@PathVariable Long id, @RequestBody Evento detalhes) {
        Optional<Evento> obj = eventoService.findById(id);
        if (obj.isPresent()) {
            Evento evento = obj.get();
            evento.setTitulo(detalhes.getTitulo());
            evento.setDescricao(detalhes.getDescricao());
            evento.setData(detalhes.getData());
            evento.setHorario(detalhes.getHorario());
            evento.setLocal(detalhes.getLocal());
            evento.setUnidadeDeSaude(detalhes.getUnidadeDeSaude());

            // Atualiza as coleções de participantes e lembretes
            evento.getParticipantes().clear();
            if (detalhes.getParticipantes() != null) {
                evento.getParticipantes().addAll(detalhes.getParticipantes());
            }
            evento.getLembretes().clear();
            if (detalhes.getLembretes() != null) {
                evento.getLembretes().addAll(detalhes.getLembretes());
            }

            return ResponseEntity.ok(eventoService.save(evento));
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * Endpoint para excluir um evento.
     * Chamada: DELETE /eventos/{id}
     * @param id O ID do evento a ser excluído.
     * @return Status 200 (OK) se a exclusão for bem-sucedida ou 404 se não existir.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        if (eventoService.findById(id).isPresent()) {
            eventoService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * Endpoint para marcar ou desmarcar a presença de um participante.
     * Chamada: PUT /eventos/participantes/{id}/presenca?compareceu=true
     * @param id O ID do registro de participação a ser atualizado.
     * @param compareceu O novo status de presença.
     * @return O participante atualizado ou status 404 se o participante não existir.
     */
    @PutMapping("/participantes/{id}/presenca")
    public ResponseEntity<ParticipanteEvento> marcarPresenca(@PathVariable Long id, @RequestParam Boolean compareceu) {
        try {
            return ResponseEntity.ok(eventoService.marcarPresenca(id, compareceu));
        } catch (NoSuchElementException e) {
            return ResponseEntity.notFound().build();
        }
    }

    /**
     * Endpoint para atualizar o status de notificação de um participante.
     * Chamada: PUT /eventos/participantes/{id}/status?status={status}
     * @param id O ID do registro de participação a ser atualizado.
     * @param status O novo status da notificação.
     * @return O participante atualizado ou status 404 se o participante não existir.
     */
    @PutMapping("/participantes/{id}/status")
    public ResponseEntity<ParticipanteEvento> atualizarStatus(@PathVariable Long id, @RequestParam String status) {
        try {
            return ResponseEntity.ok(eventoService.atualizarStatusNotificacao(id, status));
        } catch (NoSuchElementException e) {
            return ResponseEntity.notFound().build();
        }
    }
}
