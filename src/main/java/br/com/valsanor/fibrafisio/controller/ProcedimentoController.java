/*
 * Provides create, read, update and delete endpoints for procedures under /procedimentos, plus
 * linking an evolution to a procedure and listing procedures by health unit. Creation and update
 * go through ProcedimentoDTO. The linking endpoint works on entities loaded from
 * ProcedimentoService and EvolucaoService. Not-found cases map to 404: update relies on the
 * service returning null, and the other id-based endpoints rely on an empty Optional.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.dto.ProcedimentoDTO;
import br.com.valsanor.fibrafisio.model.Evolucao;
import br.com.valsanor.fibrafisio.model.Procedimento;
import br.com.valsanor.fibrafisio.service.EvolucaoService;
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
@RequestMapping("/procedimentos")
public class ProcedimentoController {

    @Autowired
    private ProcedimentoService procedimentoService;
    @Autowired
    private EvolucaoService evolucaoService;


    @GetMapping
    public List<Procedimento> getAllProcedimentos() {
        return procedimentoService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<Procedimento> getProcedimentoById(@PathVariable Long id) {
        Optional<Procedimento> procedimento = procedimentoService.findById(id);
        return procedimento.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Procedimento createProcedimento(@RequestBody ProcedimentoDTO dto) {
        // The DTO goes straight to the service, and no validation or existence check happens at
        // this layer.
        return procedimentoService.save(dto);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Procedimento> updateProcedimento(@PathVariable Long id, @RequestBody ProcedimentoDTO dto) {
        // A null result from update is the only not-found signal this method checks.
        Procedimento atualizado = procedimentoService.update(id, dto);
        if (atualizado != null) {
            return ResponseEntity.ok(atualizado);
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @PutMapping("/{procedimentoId}/evolucoes/{evolucaoId}")
    public ResponseEntity<Procedimento> addEvolucaoToProcedimento(
            @PathVariable Long procedimentoId, 
            @PathVariable Long evolucaoId) {

        // Fetch the Procedimento and Evolucao entities
        Optional<Procedimento> procedimentoOptional = procedimentoService.findById(procedimentoId);
        Optional<Evolucao> evolucaoOptional = evolucaoService.findById(evolucaoId);

        // Both ids must resolve. If either is missing, the response is 404 and nothing is changed
        // or saved.
        if (procedimentoOptional.isPresent() && evolucaoOptional.isPresent()) {
            Procedimento procedimento = procedimentoOptional.get();
            Evolucao evolucao = evolucaoOptional.get();

            // Both sides of the association are set in memory: the evolution's procedimento
            // reference and the procedure's evolucoes collection. The returned procedure therefore
            // already lists the new evolution. getEvolucoes() has to return a non-null, modifiable
            // collection for the add to succeed.
            evolucao.setProcedimento(procedimento);
            procedimento.getEvolucoes().add(evolucao);

            // Save the updated Procedimento
            procedimentoService.save(procedimento);

            // Save the updated Evolucao
            evolucaoService.save(evolucao);

            // The response is the in-memory procedimento, not the value returned by either save
            // call.
            return ResponseEntity.ok(procedimento);
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteProcedimento(@PathVariable Long id) {
        if (procedimentoService.findById(id).isPresent()) {
            procedimentoService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @GetMapping("/unidade/{unidadeId}")
    public List<Procedimento> getProcedimentosByUnidade(@PathVariable Long unidadeId) {
        // The unidadeId is passed through with no existence check, so an unknown unit does not
        // produce a 404 here.
        return procedimentoService.findByUnidadeDeSaudeId(unidadeId);
    }
}
