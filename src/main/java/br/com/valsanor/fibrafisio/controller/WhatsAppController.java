/*
 * Handles calls under /whatsapp that set the status of a schedule entry or an event participant,
 * plus a phone lookup that reports a patient's name and unit. The status endpoints pass the id and
 * status string to WhatsAppService and map an empty Optional to 404. The phone lookup builds a
 * small JSON map from the patient the service finds.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.service.WhatsAppService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/whatsapp")
public class WhatsAppController {

    @Autowired
    private WhatsAppService whatsAppService;

    @PostMapping("/updateStatus")
    public ResponseEntity<Agenda> updateAgendaStatus(
            @RequestParam Long id,
            @RequestParam String status) {

        // id and status arrive as request parameters, not as a body, and the status string is
        // passed on without validation here. If a parameter is missing, Spring rejects the request
        // with 400 before this method runs.
        Optional<Agenda> updatedAgenda = whatsAppService.updateAgendaStatus(id, status);
        return updatedAgenda.map(ResponseEntity::ok)
                            .orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping("/updateEventoStatus")
    public ResponseEntity<ParticipanteEvento> updateEventoStatus(@RequestParam Long id, @RequestParam String status) {
        // This follows the same pattern as the schedule update: an empty result from the service
        // means 404.
        Optional<ParticipanteEvento> updated = whatsAppService.updateEventoStatus(id, status);
        return updated.map(ResponseEntity::ok)
                    .orElseGet(() -> ResponseEntity.notFound().build());
    }

    @GetMapping("/verificar-paciente")
    public ResponseEntity<?> verificarPaciente(@RequestParam String telefone) {
        
        // Busca o paciente pelo telefone
        Optional<Paciente> pacienteOpt = whatsAppService.verificarPacientePorTelefone(telefone);

        if (pacienteOpt.isPresent()) {
            Paciente paciente = pacienteOpt.get();
            
            // Cria um Map (Dicionário JSON) com os dados de resposta
            Map<String, Object> resposta = new HashMap<>();
            // HashMap accepts null values, so a patient without a unit still yields all three
            // keys, as in {"nome": "...", "unidadeId": null, "unidadeNome": "Não informada"}.
            // Callers therefore always see the same set of keys.
            resposta.put("nome", paciente.getNome());
            
            // Se tiver unidade vinculada, manda o ID e Nome. Se não, manda vazio/padrão.
            if (paciente.getUnidadeDeSaude() != null) {
                resposta.put("unidadeId", paciente.getUnidadeDeSaude().getId());
                resposta.put("unidadeNome", paciente.getUnidadeDeSaude().getNome());
            } else {
                resposta.put("unidadeId", null);
                resposta.put("unidadeNome", "Não informada");
            }

            return ResponseEntity.ok(resposta); // Retorna status 200 OK com o JSON
        } else {
            // Se não achou ninguém
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("número não cadastrado");
        }
    }
}
