/*
 * Serves GET /integracao-sus/token by asking IdsAuthService for an access token and wrapping it in
 * a TokenIdsDTO.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.dto.TokenIdsDTO;
import br.com.valsanor.fibrafisio.service.IdsAuthService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/integracao-sus")
public class IdsAuthController {

    @Autowired
    private IdsAuthService idsAuthService;

    @GetMapping("/token")
    public ResponseEntity<?> getToken() {
        try {
            String token = idsAuthService.obterTokenAcesso();
            
            // Retorna o token encapsulado no DTO
            return ResponseEntity.ok(new TokenIdsDTO(token));
        } catch (Exception e) {
            // Any exception from the service becomes a 500 whose body is a plain string with the
            // exception message. That string body is why the method returns ResponseEntity<?>. An
            // exception without a message produces text ending in "null".
            return ResponseEntity.internalServerError().body("Erro ao autenticar no IDS: " + e.getMessage());
        }
    }
}
