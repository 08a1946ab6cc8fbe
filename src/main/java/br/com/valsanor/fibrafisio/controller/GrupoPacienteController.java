/*
 * Exposes create, read, update and delete endpoints for patient groups under /grupos-pacientes and
 * hands every read and write to GrupoPacienteService. Lookups by id return 404 when the service
 * finds nothing. Update and delete first run that same lookup, so an unknown id never reaches save
 * or deleteById.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.GrupoPaciente;
import br.com.valsanor.fibrafisio.service.GrupoPacienteService;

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
@RequestMapping("/grupos-pacientes")
public class GrupoPacienteController {

    @Autowired
    private GrupoPacienteService service;

    // Listar todos os grupos
    @GetMapping
    public List<GrupoPaciente> getAll() {
        return service.findAll();
    }

    // Buscar por ID
    @GetMapping("/{id}")
    public ResponseEntity<GrupoPaciente> getById(@PathVariable Long id) {
        Optional<GrupoPaciente> grupo = service.findById(id);
        // An empty Optional becomes a 404 with no body, and a found group is returned with 200.
        return grupo.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    // Criar novo grupo
    @PostMapping
    public GrupoPaciente create(@RequestBody GrupoPaciente grupo) {
        // The body is saved as received, so any id present in the JSON is handed to the service
        // too. No existence check is made here.
        return service.save(grupo);
    }

    // Atualizar grupo existente
    @PutMapping("/{id}")
    public ResponseEntity<GrupoPaciente> update(@PathVariable Long id, @RequestBody GrupoPaciente detalhes) {
        Optional<GrupoPaciente> obj = service.findById(id);
        if (obj.isPresent()) {
            GrupoPaciente grupo = obj.get();
            // Only nome and descricao are copied from the request body onto the loaded entity, and
            // any other field sent is ignored. A null nome or descricao in the body overwrites the
            // stored value with null.
            grupo.setNome(detalhes.getNome());
            grupo.setDescricao(detalhes.getDescricao());
            return ResponseEntity.ok(service.save(grupo));
        }
        return ResponseEntity.notFound().build();
    }

    // Excluir grupo
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // The existence check makes a missing id answer 404 instead of being passed to deleteById.
        if (service.findById(id).isPresent()) {
            service.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }
}
