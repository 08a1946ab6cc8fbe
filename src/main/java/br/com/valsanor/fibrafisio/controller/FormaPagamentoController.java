/*
 * Provides CRUD endpoints for FormaPagamento that delegate to FormaPagamentoService. Lookups,
 * updates and deletes of an unknown id answer 404, while list and create return their results
 * directly.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.FormaPagamento;
import br.com.valsanor.fibrafisio.service.FormaPagamentoService;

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
@RequestMapping("/forma-pagamentos")
public class FormaPagamentoController {

    @Autowired
    private FormaPagamentoService formaPagamentoService;

    @GetMapping
    public List<FormaPagamento> getAllFormaPagamentos() {
        return formaPagamentoService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<FormaPagamento> getFormaPagamentoById(@PathVariable Long id) {
        Optional<FormaPagamento> formaPagamento = formaPagamentoService.findById(id);
        // A found entity is returned with 200; an empty Optional becomes 404.
        return formaPagamento.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public FormaPagamento createFormaPagamento(@RequestBody FormaPagamento formaPagamento) {
        // Whatever the body holds is saved, and the stored entity is returned.
        return formaPagamentoService.save(formaPagamento);
    }

    @PutMapping("/{id}")
    public ResponseEntity<FormaPagamento> updateFormaPagamento(@PathVariable Long id, @RequestBody FormaPagamento formaPagamentoDetails) {
        // The existing record is loaded by the path id, so an id sent in the body has no effect.
        Optional<FormaPagamento> formaPagamento = formaPagamentoService.findById(id);
        if (formaPagamento.isPresent()) {
            FormaPagamento updatedFormaPagamento = formaPagamento.get();
            // descricao is the only field copied; everything else from the request is ignored.
            updatedFormaPagamento.setDescricao(formaPagamentoDetails.getDescricao());
            return ResponseEntity.ok(formaPagamentoService.save(updatedFormaPagamento));
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteFormaPagamento(@PathVariable Long id) {
        // This lookup guards deleteById so that an unknown id yields 404 rather than 200.
        if (formaPagamentoService.findById(id).isPresent()) {
            formaPagamentoService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }
}
