/*
 * Provides CRUD endpoints for Convenio through ConvenioService, and lists a convênio's procedures
 * through ProcedimentoService. Lookups that may miss return 404, and create returns the saved
 * entity with 200.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Convenio;
import br.com.valsanor.fibrafisio.model.Procedimento;
import br.com.valsanor.fibrafisio.service.ConvenioService;
import br.com.valsanor.fibrafisio.service.ProcedimentoService;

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
@RequestMapping("/convenios")
public class ConvenioController {

    @Autowired
    private ConvenioService convenioService;

    @Autowired
    private ProcedimentoService procedimentoService;

    @GetMapping
    public List<Convenio> getAllConvenios() {
        return convenioService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Convenio> getConvenioById(@PathVariable Long id) {
        Optional<Convenio> convenio = convenioService.findById(id);
        // A present Optional becomes 200 with the entity, and an empty one becomes 404.
        return convenio.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Convenio createConvenio(@RequestBody Convenio convenio) {
        return convenioService.save(convenio);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Convenio> updateConvenio(@PathVariable Long id, @RequestBody Convenio convenioDetails) {
        // The update loads the stored record first, so the path id decides which row changes and
        // any id in the body is ignored.
        Optional<Convenio> convenio = convenioService.findById(id);
        if (convenio.isPresent()) {
            Convenio updatedConvenio = convenio.get();
            // Only descricao is copied; every other field in the request body is discarded.
            updatedConvenio.setDescricao(convenioDetails.getDescricao());
            return ResponseEntity.ok(convenioService.save(updatedConvenio));
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteConvenio(@PathVariable Long id) {
        // The existence check runs before deleteById, so an unknown id returns 404.
        if (convenioService.findById(id).isPresent()) {
            convenioService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @GetMapping("/{id}/procedimentos")
    public List<Procedimento> getProcedimentosByConvenio(@PathVariable Long id) {
        // The convênio id is not checked here, so the result is whatever findByConvenioId returns
        // for that id.
        return procedimentoService.findByConvenioId(id);
    }
}
