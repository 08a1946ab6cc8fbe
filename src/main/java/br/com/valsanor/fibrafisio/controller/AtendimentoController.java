/*
 * Exposes the patient-attendance flow of a health unit over REST. Read endpoints list the triage,
 * nursing and medical queues, plus recent calls and completed triages, all filtered by unidadeId.
 * Write endpoints register an arrival, either spontaneous with basic triage data or from a booked
 * Agenda, and then call to triage, finish or release triage, call to consultation and finish. Each
 * method passes its path, query or body values straight to AtendimentoService and wraps the result
 * in a 200 response. The controller itself checks no order between these steps.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.model.Atendimento;
import br.com.valsanor.fibrafisio.model.Triagem;
import br.com.valsanor.fibrafisio.service.AtendimentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * With origins "*", browsers may call these endpoints from any origin.
 */
@CrossOrigin(origins = "*")
@RestController
@RequestMapping("/atendimentos")
public class AtendimentoController {

    @Autowired
    private AtendimentoService atendimentoService;

    // --- CONSULTAS DE FILA ---

    @GetMapping("/fila-triagem/{unidadeId}")
    public ResponseEntity<List<Atendimento>> getFilaTriagem(@PathVariable Long unidadeId) {
        // The queue endpoints below all work the same way: the unit id comes from the path, and
        // the list the service returns is sent back with 200.
        return ResponseEntity.ok(atendimentoService.buscarFilaAguardandoTriagem(unidadeId));
    }

    @GetMapping("/fila-medica-geral/{unidadeId}")
    public ResponseEntity<List<Atendimento>> getFilaMedicaGeral(@PathVariable Long unidadeId) {
        return ResponseEntity.ok(atendimentoService.buscarFilaMedicaGeral(unidadeId));
    }

    @GetMapping("/fila-medica/{unidadeId}/profissional/{profissionalId}")
    public ResponseEntity<List<Atendimento>> getFilaMedicaDoProfissional(@PathVariable Long unidadeId, @PathVariable Long profissionalId) {
        // This route needs both the unit and the professional, so a queue can be narrowed to a
        // single professional.
        return ResponseEntity.ok(atendimentoService.buscarFilaMedicaDoProfissional(unidadeId, profissionalId));
    }

    @GetMapping("/chamados/{unidadeId}")
    public ResponseEntity<List<Atendimento>> getChamadosRecentes(@PathVariable Long unidadeId) {
        return ResponseEntity.ok(atendimentoService.buscarChamadosRecentes(unidadeId));
    }

    @GetMapping("/fila-enfermagem/{unidadeId}")
    public ResponseEntity<List<Atendimento>> getFilaEnfermagem(@PathVariable Long unidadeId) {
        return ResponseEntity.ok(atendimentoService.buscarFilaEnfermagem(unidadeId));
    }

    @GetMapping("/triagens-realizadas/{unidadeId}")
    public ResponseEntity<List<Atendimento>> getTriagensRealizadas(@PathVariable Long unidadeId) {
        return ResponseEntity.ok(atendimentoService.buscarTriagensRealizadas(unidadeId));
    }


    // --- AÇÕES DE CHEGADA ---

    @PostMapping("/chegada-espontanea")
    public ResponseEntity<Atendimento> registrarChegadaEspontanea(@RequestBody Triagem triagemBasica) {
        // The body is a Triagem carrying the basic data captured on arrival, with no Agenda
        // required.
        return ResponseEntity.ok(atendimentoService.registrarChegadaEspontanea(triagemBasica));
    }

    @PostMapping("/chegada-agenda")
    public ResponseEntity<Atendimento> registrarChegadaPorAgenda(@RequestBody Agenda agenda) {
        // The arrival here is tied to an existing booking sent in the request body.
        return ResponseEntity.ok(atendimentoService.registrarChegadaPorAgenda(agenda));
    }


    // --- AÇÕES DE MUDANÇA DE ESTADO DO FLUXO ---

    @PutMapping("/{id}/chamar-triagem")
    public ResponseEntity<Atendimento> chamarParaTriagem(@PathVariable Long id, @RequestParam Long profissionalId) {
        // profissionalId is a required query parameter, so omitting it gets a 400 from Spring
        // before the service is called.
        return ResponseEntity.ok(atendimentoService.chamarParaTriagem(id, profissionalId));
    }

    @PutMapping("/{id}/finalizar-triagem")
    public ResponseEntity<Atendimento> finalizarTriagem(@PathVariable Long id, @RequestBody Triagem dadosAtualizados) {
         // The path id selects the attendance, and the body carries the triage values to record.
         return ResponseEntity.ok(atendimentoService.finalizarTriagem(id, dadosAtualizados));
    }

    @PutMapping("/{id}/chamar-consulta")
    public ResponseEntity<Atendimento> chamarParaConsulta(@PathVariable Long id, @RequestParam Long profissionalId) {
        // This follows the same shape as chamarParaTriagem: path id plus a required profissionalId
        // query parameter.
        return ResponseEntity.ok(atendimentoService.chamarParaConsulta(id, profissionalId));
    }


    @PutMapping("/{id}/finalizar")
    public ResponseEntity<Atendimento> finalizarAtendimento(@PathVariable Long id) {
        // Only the id is sent; no body is read.
        return ResponseEntity.ok(atendimentoService.finalizarAtendimento(id));
    }

    /**
     * Endpoint que retorna o atendimento atualmente em consulta com o profissional informado.
     * @param profissionalId O ID do profissional.
     * @return O objeto Atendimento "em consulta" ou um status 204 (No Content) se não houver nenhum.
     */
    @GetMapping("/em-consulta/{profissionalId}")
    public ResponseEntity<Atendimento> getEmConsulta(@PathVariable Long profissionalId) {
        Atendimento emConsulta = atendimentoService.buscarEmConsultaPorProfissional(profissionalId);
        // A null from the service means no consultation is open for that professional, which maps
        // to 204 with an empty body.
        return (emConsulta != null) ? ResponseEntity.ok(emConsulta) : ResponseEntity.noContent().build();
    }

    @PutMapping("/{id}/liberar-triagem")
    public ResponseEntity<Atendimento> liberarTriagem(@PathVariable Long id, @RequestBody Triagem dadosAtualizados) {
        // This takes the same inputs as finalizarTriagem but delegates to a separate service
        // operation.
        return ResponseEntity.ok(atendimentoService.liberarTriagem(id, dadosAtualizados));
    }
}
