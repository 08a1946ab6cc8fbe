/*
 * Offers CRUD endpoints for Evolucao backed by EvolucaoService, plus listings filtered by agenda
 * or by procedure. Reads and updates of a missing id answer 404, and create returns the saved
 * object.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Evolucao;
import br.com.valsanor.fibrafisio.service.EvolucaoService;

import java.util.List;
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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/evolucoes")
public class EvolucaoController {

    @Autowired
    private EvolucaoService evolucaoService;

    @GetMapping
    public List<Evolucao> getAllEvolucoes() {
        return evolucaoService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Evolucao> getEvolucaoById(@PathVariable Long id) {
        Optional<Evolucao> evolucao = evolucaoService.findById(id);
        // The Optional becomes 200 with the body, or 404 when it is empty.
        return evolucao.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Evolucao createEvolucao(@RequestBody Evolucao evolucao) {
        // The body is saved exactly as received and the persisted result is returned with 200.
        return evolucaoService.save(evolucao);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Evolucao> updateEvolucao(@PathVariable Long id, @RequestBody Evolucao evolucaoDetails) {
        // The stored entity is fetched first, so the path id, not the body, picks the record to
        // change.
        Optional<Evolucao> evolucao = evolucaoService.findById(id);
        if (evolucao.isPresent()) {
            Evolucao updatedEvolucao = evolucao.get();
            // Only descricao, procedimento and agendas are copied. The agendas reference from the
            // body replaces the old one, so a body without agendas sets it to null.
            updatedEvolucao.setDescricao(evolucaoDetails.getDescricao());
            updatedEvolucao.setProcedimento(evolucaoDetails.getProcedimento());
            updatedEvolucao.setAgendas(evolucaoDetails.getAgendas());
            return ResponseEntity.ok(evolucaoService.save(updatedEvolucao));
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteEvolucao(@PathVariable Long id) {
        // Checking first lets a missing id answer 404 instead of reaching deleteById.
        if (evolucaoService.findById(id).isPresent()) {
            evolucaoService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @GetMapping("/agenda/{agendaId}")
    public List<Evolucao> getEvolucoesByAgendaId(@PathVariable Long agendaId) {
        // This passes the agenda id to the service and returns the resulting list with no
        // existence check.
        return evolucaoService.findByAgendaId(agendaId);
    }

    @GetMapping("/procedimento/{procedimentoId}")
    public List<Evolucao> getEvolucoesByProcedimentoId(@PathVariable Long procedimentoId) {
        // This works the same way as the agenda lookup, filtering by procedure id.
        return evolucaoService.findByProcedimentoId(procedimentoId);
    }
}
