/*
 * Serves /agendas: listing, lookup by id, listing by date, by paciente or by profissional, a
 * dashboard map for a date range, and create, update and delete. Most methods pass their arguments
 * straight to AgendaService. The full update is done here: it loads the stored agenda, copies the
 * body's fields onto it and saves it through the same service. Evolucoes and forma de pagamento
 * are changed through their own endpoints, which answer 404 when the service returns null.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.service.AgendaService;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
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
 * Agendas. As datas vêm como yyyy-MM-dd; uma data mal formada dá 400.
 */
@RestController
@RequestMapping("/agendas")
public class AgendaController {

    @Autowired
    private AgendaService agendaService;

    @GetMapping
    public List<Agenda> getAllAgendas() {
        return agendaService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Agenda> getAgendaById(@PathVariable Long id) {
        Optional<Agenda> agenda = agendaService.findById(id);
        return agenda.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    // GET /agendas/data?data=2027-01-15&unidadeId=1 (unidadeId 0 = as unidades do administrador)
    @GetMapping("/data")
    public List<Agenda> getAgendasByDate(@RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate data,
                                         @RequestParam(defaultValue = "0") Long unidadeId) {
        return agendaService.findByDate(data, unidadeId);
    }

    /**
     * Both dates are required, so leaving either out gives 400. The controller does not check that
     * startDate is on or before endDate; the service's map is returned unchanged as a JSON object.
     */
    @GetMapping("/dashboard")
    public Map<String, Object> getDashboard(@RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate startDate,
                                            @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate endDate,
                                            @RequestParam(defaultValue = "0") Long unidadeId) {
        return agendaService.getDashboardData(startDate, endDate, unidadeId);
    }

    @PostMapping
    public Agenda createAgenda(@RequestBody Agenda agenda) {
        // The body is turned into a new Agenda, so a body without status still reaches save with
        // "AGENDADO" from the field initializer.
        return agendaService.save(agenda);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Agenda> updateAgenda(@PathVariable Long id, @RequestBody Agenda detalhes) {
        // Ten fields are copied onto the stored entity; the id and evolucoes are not, so those
        // values in the body are ignored. A field left out of the body still overwrites the stored
        // value with the body object's default. For example, a body with no status resets it to
        // "AGENDADO", no notificacao sets false, and no paciente sets paciente to null. Clients
        // must therefore send the whole agenda.
        Optional<Agenda> obj = agendaService.findById(id);
        if (obj.isPresent()) {
            Agenda agenda = obj.get();
            agenda.setData(detalhes.getData());
            agenda.setHorarioInicio(detalhes.getHorarioInicio());
            agenda.setStatus(detalhes.getStatus());
            agenda.setNotificacao(detalhes.isNotificacao());
            agenda.setVeioDaLista(detalhes.isVeioDaLista());
            agenda.setPaciente(detalhes.getPaciente());
            agenda.setProfissional(detalhes.getProfissional());
            agenda.setProcedimento(detalhes.getProcedimento());
            agenda.setUnidadeDeSaude(detalhes.getUnidadeDeSaude());
            agenda.setFormaPagamento(detalhes.getFormaPagamento());
            return ResponseEntity.ok(agendaService.save(agenda));
        }
        return ResponseEntity.notFound().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteAgenda(@PathVariable Long id) {
        // Checking existence first turns an unknown id into 404, and only a found agenda is
        // deleted.
        if (agendaService.findById(id).isPresent()) {
            agendaService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping("/paciente/{pacienteId}")
    public List<Agenda> getAgendasByPaciente(@PathVariable Long pacienteId) {
        // The id is not checked here; the service's list is returned with 200.
        return agendaService.findByPacienteId(pacienteId);
    }

    @GetMapping("/profissional/{profissionalId}")
    public List<Agenda> getAgendasByProfissional(@PathVariable Long profissionalId) {
        return agendaService.findByProfissionalId(profissionalId);
    }

    // Corpo: a lista de ids das evoluções, que substitui as atuais.
    @PutMapping("/{id}/evolucoes")
    public ResponseEntity<Agenda> addEvolucoes(@PathVariable Long id, @RequestBody List<Long> evolucaoIds) {
        // A null from the service becomes 404; otherwise the updated agenda comes back with 200.
        Agenda agenda = agendaService.addEvolucoesToAgenda(id, evolucaoIds);
        return agenda != null ? ResponseEntity.ok(agenda) : ResponseEntity.notFound().build();
    }

    @PutMapping("/{id}/forma-pagamento/{formaPagamentoId}")
    public ResponseEntity<Agenda> setFormaPagamento(@PathVariable Long id, @PathVariable Long formaPagamentoId) {
        // A null from the service answers 404 without saying which of the two path ids was the
        // cause.
        Agenda agenda = agendaService.associateFormaPagamento(id, formaPagamentoId);
        return agenda != null ? ResponseEntity.ok(agenda) : ResponseEntity.notFound().build();
    }
}
