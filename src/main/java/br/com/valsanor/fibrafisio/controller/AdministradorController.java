/*
 * Exposes REST endpoints under /administradores that hand each call to AdministradorService.
 * Create and update take an AdministradorDTO body rather than the entity and return the saved
 * Administrador. Lookup, update and delete answer 404 for an id that is not found. The list and
 * create endpoints return the service result directly with status 200.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.dto.AdministradorDTO;
import br.com.valsanor.fibrafisio.model.Administrador;
import br.com.valsanor.fibrafisio.service.AdministradorService;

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
@RequestMapping("/administradores")
public class AdministradorController {

    @Autowired
    private AdministradorService administradorService;

    /**
     * No ResponseEntity is built here, so the saved entity always comes back with 200. A failure
     * inside the service surfaces as whatever exception it throws.
     */
    @PostMapping
    public Administrador createAdministrador(@RequestBody AdministradorDTO dto) {
        return administradorService.save(dto);
    }

    @GetMapping
    public List<Administrador> getAllAdministradores() {
        return administradorService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Administrador> getAdministradorById(@PathVariable Long id) {
        Optional<Administrador> administrador = administradorService.findById(id);
        // map wraps a found administrador in a 200 response. orElseGet builds the 404 only when
        // the Optional is empty.
        return administrador.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PutMapping("/{id}")
    public ResponseEntity<Administrador> updateAdministrador(@PathVariable Long id, @RequestBody AdministradorDTO dto) {
        Administrador atualizado = administradorService.update(id, dto);
        // The service returns null when it has nothing to update, and null is mapped to 404
        // instead of a 200 with an empty body.
        return atualizado != null ? ResponseEntity.ok(atualizado) : ResponseEntity.notFound().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteAdministrador(@PathVariable Long id) {
        // The lookup runs before the delete so that an unknown id answers 404. Only an existing id
        // reaches deleteById, and success answers 200 with no body.
        if (administradorService.findById(id).isPresent()) {
            administradorService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }
}
