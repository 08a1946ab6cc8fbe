/*
 * Accepts POST /api/migracao/pacientes with a MigracaoRequestDTO and runs MigracaoService's batch
 * migration within the request. The service's result text is returned as the 200 body.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.dto.MigracaoRequestDTO;
import br.com.valsanor.fibrafisio.service.MigracaoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/migracao")
public class MigracaoController {

    @Autowired
    private MigracaoService migracaoService;

    @PostMapping("/pacientes")
    public ResponseEntity<String> iniciarMigracaoPacientes(@RequestBody MigracaoRequestDTO request) {
        try {
            String resultado = migracaoService.executarMigracaoEmLote(request);
            return ResponseEntity.ok(resultado);
        } catch (Exception e) {
            // Any exception, checked or unchecked, is turned into a 500 with a string body instead
            // of reaching Spring's default error handling.
            return ResponseEntity.internalServerError().body("Erro durante a migração: " + e.getMessage());
        }
    }
}
