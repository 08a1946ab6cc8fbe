/*
 * Serves /profissionais: listing, lookup, create, update, delete and a listing by unidade, each
 * going through ProfissionalService. Unknown ids on lookup, update and delete answer 404. The
 * update copies only nome from the body.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Profissional;
import br.com.valsanor.fibrafisio.service.ProfissionalService;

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
@RequestMapping("/profissionais")
public class ProfissionalController {

    @Autowired
    private ProfissionalService profissionalService;

    @GetMapping
    public List<Profissional> getAllProfissionais() {
        return profissionalService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Profissional> getProfissionalById(@PathVariable Long id) {
        Optional<Profissional> profissional = profissionalService.findById(id);
        return profissional.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Profissional createProfissional(@RequestBody Profissional profissional) {
        return profissionalService.save(profissional);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Profissional> updateProfissional(@PathVariable Long id, @RequestBody Profissional detalhes) {
        // Only nome is copied, so every other stored field of the profissional keeps its value.
        // This differs from the agenda and paciente updates, which overwrite all of their fields.
        Optional<Profissional> profissional = profissionalService.findById(id);
        if (profissional.isPresent()) {
            Profissional atualizado = profissional.get();
            atualizado.setNome(detalhes.getNome());
            return ResponseEntity.ok(profissionalService.save(atualizado));
        }
        return ResponseEntity.notFound().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteProfissional(@PathVariable Long id) {
        // The check first makes an unknown id answer 404 instead of reaching deleteById.
        if (profissionalService.findById(id).isPresent()) {
            profissionalService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping("/unidade/{unidadeId}")
    public List<Profissional> getProfissionaisByUnidade(@PathVariable Long unidadeId) {
        // Here unidadeId is a path segment, not a query parameter, so there is no default of 0. A
        // segment that is not a number gives 400.
        return profissionalService.findByUnidadeId(unidadeId);
    }
}
