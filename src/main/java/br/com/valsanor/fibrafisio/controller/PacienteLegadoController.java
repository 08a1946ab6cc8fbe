/*
 * Receives and lists legacy patient records under /migracao/pacientes, feeding the staging data
 * that PacienteLegadoService stores. Records arrive either one at a time wrapped in a map or as a
 * plain list. The pendentes endpoint returns the records the service reports as not yet migrated.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.PacienteLegado;
import br.com.valsanor.fibrafisio.service.PacienteLegadoService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/migracao/pacientes")
public class PacienteLegadoController {

    @Autowired
    private PacienteLegadoService service;

    @GetMapping
    public List<PacienteLegado> listarTodos() {
        return service.findAll();
    }

    @GetMapping("/pendentes")
    public List<PacienteLegado> listarPendentes() {
        return service.buscarNaoMigrados();
    }

    // Receber 1 paciente
    @PostMapping("/carga-unica")
    public ResponseEntity<PacienteLegado> receberCargaUnica(@RequestBody Map<String, PacienteLegado> payload) {
        // The body must be a JSON object with a "usuario" key, as in {"usuario": {...}}. Other
        // keys are ignored, and a missing key gives 400. containsKey is also true for "usuario":
        // null, and in that case null is passed to the service.
        if (payload.containsKey("usuario")) {
            PacienteLegado salvo = service.salvarOuAtualizar(payload.get("usuario"));
            return ResponseEntity.ok(salvo);
        }
        return ResponseEntity.badRequest().build();
    }

    // Receber Lote
    @PostMapping("/carga-lote")
    public ResponseEntity<String> receberCargaLote(@RequestBody List<PacienteLegado> lote) {
        service.salvarLote(lote);
        // The count comes from the request list, not from the service, so an empty list reports "0
        // pacientes importados...".
        return ResponseEntity.ok(lote.size() + " pacientes importados para staging com sucesso!");
    }
}
