/*
 * Manages health units under /unidades: create, read, update and delete, listing by administrator,
 * and attaching procedures and professionals to a unit. The attach endpoints load the unit and the
 * target from their own services, skip the save when the target is already in the unit's
 * collection, and return the unit. UnidadeDeSaudeService handles persistence of the unit.
 * ProcedimentoService and ProfissionalService are used here only to resolve the ids being
 * attached.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Procedimento;
import br.com.valsanor.fibrafisio.model.Profissional;
import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;
import br.com.valsanor.fibrafisio.service.ProcedimentoService;
import br.com.valsanor.fibrafisio.service.ProfissionalService;
import br.com.valsanor.fibrafisio.service.UnidadeDeSaudeService;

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
@RequestMapping("/unidades")
public class UnidadeDeSaudeController {

    @Autowired
    private UnidadeDeSaudeService unidadeDeSaudeService;
    @Autowired
    private ProcedimentoService procedimentoService; // Injetar o serviço de Procedimento
    @Autowired
    private ProfissionalService profissionalService; // Injetar o serviço de Profissional

    @GetMapping
    public List<UnidadeDeSaude> getAllUnidades() {
        return unidadeDeSaudeService.findAll();
    }

    @GetMapping("/{id}")
    public ResponseEntity<UnidadeDeSaude> getUnidadeById(@PathVariable Long id) {
        Optional<UnidadeDeSaude> unidade = unidadeDeSaudeService.findById(id);
        // A found unit returns 200, and an empty Optional gives 404 with no body.
        return unidade.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public UnidadeDeSaude createUnidade(@RequestBody UnidadeDeSaude unidadeDeSaude) {
        // The body is saved as received, so any procedimentos or profissionais sent in it go to
        // the service unchanged.
        return unidadeDeSaudeService.save(unidadeDeSaude);
    }

    @PutMapping("/{id}")
    public ResponseEntity<UnidadeDeSaude> updateUnidade(@PathVariable Long id, @RequestBody UnidadeDeSaude detalhes) {
        Optional<UnidadeDeSaude> unidade = unidadeDeSaudeService.findById(id);
        if (unidade.isPresent()) {
            UnidadeDeSaude atualizada = unidade.get();
            // Only these seven fields are copied, so this update leaves the unit's procedimentos
            // and profissionais as stored. A field missing from the JSON is copied as null and
            // clears the stored value.
            atualizada.setNome(detalhes.getNome());
            atualizada.setCnes(detalhes.getCnes());
            atualizada.setTelefone(detalhes.getTelefone());
            atualizada.setEmail(detalhes.getEmail());
            atualizada.setHorarioAbertura(detalhes.getHorarioAbertura());
            atualizada.setHorarioFechamento(detalhes.getHorarioFechamento());
            atualizada.setEndereco(detalhes.getEndereco());
            return ResponseEntity.ok(unidadeDeSaudeService.save(atualizada));
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> deleteUnidade(@PathVariable Long id) {
        // Checking first turns an unknown id into a 404 rather than a call to deleteById.
        if (unidadeDeSaudeService.findById(id).isPresent()) {
            unidadeDeSaudeService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @PutMapping("/{unidadeId}/procedimentos/{procedimentoId}")
    public ResponseEntity<UnidadeDeSaude> vincularProcedimento(
            @PathVariable Long unidadeId,
            @PathVariable Long procedimentoId) {

        Optional<UnidadeDeSaude> unidadeOpt = unidadeDeSaudeService.findById(unidadeId);
        Optional<Procedimento> procedimentoOpt = procedimentoService.findById(procedimentoId);

        // If either id is missing, the response is 404 and the unit is left unchanged.
        if (unidadeOpt.isPresent() && procedimentoOpt.isPresent()) {
            UnidadeDeSaude unidade = unidadeOpt.get();
            // Evita duplicidade
            if (!unidade.getProcedimentos().contains(procedimentoOpt.get())) {
                unidade.getProcedimentos().add(procedimentoOpt.get());
                unidadeDeSaudeService.save(unidade);
            }
            // The returned unit is the loaded object with the added item, not the value returned
            // by save.
            return ResponseEntity.ok(unidade);
        }
        return ResponseEntity.notFound().build();
    }

    @PutMapping("/{unidadeId}/profissionais/{profissionalId}")
    public ResponseEntity<UnidadeDeSaude> vincularProfissional(
            @PathVariable Long unidadeId,
            @PathVariable Long profissionalId) {

        Optional<UnidadeDeSaude> unidadeOpt = unidadeDeSaudeService.findById(unidadeId);
        Optional<Profissional> profissionalOpt = profissionalService.findById(profissionalId);

        if (unidadeOpt.isPresent() && profissionalOpt.isPresent()) {
            UnidadeDeSaude unidade = unidadeOpt.get();
            // Evita duplicidade
            if (!unidade.getProfissionais().contains(profissionalOpt.get())) {
                unidade.getProfissionais().add(profissionalOpt.get());
                unidadeDeSaudeService.save(unidade);
            }
            return ResponseEntity.ok(unidade);
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping("/admin/{adminId}")
    public ResponseEntity<List<UnidadeDeSaude>> getUnidadesByAdmin(@PathVariable Long adminId) {
        // An administrator with no units, or an unknown adminId, still gets 200 with the list the
        // service returns, never 404.
        List<UnidadeDeSaude> unidades = unidadeDeSaudeService.findByAdministradorId(adminId);
        return ResponseEntity.ok(unidades);
    }
}
