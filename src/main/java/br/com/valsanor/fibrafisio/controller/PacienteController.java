/*
 * Serves /pacientes: a paged listing and a text search, both filtered by unidadeId, lookup by id,
 * a summary listing by grupo, an export listing, and create, update and delete. Each read is
 * passed to PacienteService. The update copies the body's fields onto the stored paciente and
 * saves it. The grupo and export endpoints return projections, so their JSON holds only the
 * projection's properties and not the whole entity.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.projection.PacienteExportProjection;
import br.com.valsanor.fibrafisio.projection.PacienteResumoProjection;
import br.com.valsanor.fibrafisio.service.PacienteService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Pacientes. Nas listas, unidadeId 0 quer dizer todas as unidades.
 */
@RestController
@RequestMapping("/pacientes")
public class PacienteController {

    @Autowired
    private PacienteService pacienteService;

    // GET /pacientes?unidadeId=0&page=0&size=20
    @GetMapping
    public Page<Paciente> getAll(@RequestParam(defaultValue = "0") Long unidadeId, Pageable pageable) {
        // Spring builds the Pageable from the page, size and sort query parameters. The Page is
        // serialized with its content and paging metadata.
        return pacienteService.findAllByUnidadeId(unidadeId, pageable);
    }

    @GetMapping("/{id}")
    public ResponseEntity<Paciente> getById(@PathVariable Long id) {
        Optional<Paciente> paciente = pacienteService.findById(id);
        return paciente.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Paciente create(@RequestBody Paciente paciente) {
        return pacienteService.save(paciente);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Paciente> update(@PathVariable Long id, @RequestBody Paciente detalhes) {
        // All 17 data fields are copied from the body and the id comes from the path, so every
        // field the body leaves out is overwritten with the deserialized object's value instead of
        // being kept.
        Optional<Paciente> obj = pacienteService.findById(id);
        if (obj.isPresent()) {
            Paciente paciente = obj.get();
            paciente.setNome(detalhes.getNome());
            paciente.setCpf(detalhes.getCpf());
            paciente.setCns(detalhes.getCns());
            paciente.setDataNascimento(detalhes.getDataNascimento());
            paciente.setNomeMae(detalhes.getNomeMae());
            paciente.setTelefone(detalhes.getTelefone());
            paciente.setTelefone2(detalhes.getTelefone2());
            paciente.setTelefone3(detalhes.getTelefone3());
            paciente.setSexo(detalhes.getSexo());
            paciente.setEstadoCivil(detalhes.getEstadoCivil());
            paciente.setGrauEscolaridade(detalhes.getGrauEscolaridade());
            paciente.setRacaCor(detalhes.getRacaCor());
            paciente.setTipoSanguineo(detalhes.getTipoSanguineo());
            paciente.setFatorRh(detalhes.getFatorRh());
            // The stored endereco is replaced by the body's Endereco object as a whole, not merged
            // field by field.
            paciente.setEndereco(detalhes.getEndereco());
            paciente.setUnidadeDeSaude(detalhes.getUnidadeDeSaude());
            // The body's grupos list replaces the stored one as a whole; it is not added to it.
            paciente.setGrupos(detalhes.getGrupos());
            return ResponseEntity.ok(pacienteService.save(paciente));
        }
        return ResponseEntity.notFound().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // An unknown id answers 404; only an existing paciente reaches deleteById.
        if (pacienteService.findById(id).isPresent()) {
            pacienteService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }

    // Busca por parte do nome, CPF (com ou sem pontuação) ou CNS.
    @GetMapping("/buscar")
    public List<Paciente> buscar(@RequestParam String termo, @RequestParam(defaultValue = "0") Long unidadeId) {
        // termo is required, so a request without it gives 400; unidadeId defaults to 0 as in the
        // listing.
        return pacienteService.findByTermoAndUnidadeId(termo, unidadeId);
    }

    @GetMapping("/grupo/{grupoId}")
    public List<PacienteResumoProjection> getResumoByGrupo(@PathVariable Long grupoId) {
        // Returns only the summary projection for the grupo. An unknown grupoId is not checked
        // here.
        return pacienteService.findResumoByGrupoId(grupoId);
    }

    @GetMapping("/exportar")
    public List<PacienteExportProjection> exportar(@RequestParam(defaultValue = "0") Long unidadeId) {
        // The export uses its own projection and the same unidadeId default of 0 as the other
        // listings.
        return pacienteService.findAllForExport(unidadeId);
    }
}
