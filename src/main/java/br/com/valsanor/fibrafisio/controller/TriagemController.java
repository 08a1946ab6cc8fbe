/*
 * Offers create, read, update and delete endpoints for triage records under /triagens, plus
 * lookups by patient and by schedule entry, all handled by TriagemService. Updates load the stored
 * triage, copy the editable fields from the request body onto it and save the result.
 * Single-record lookups answer 404 on an empty Optional. List lookups return the service's list as
 * it is.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.Triagem;
import br.com.valsanor.fibrafisio.service.TriagemService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/triagens")
public class TriagemController {

    @Autowired
    private TriagemService triagemService;

    @GetMapping
    public List<Triagem> getAll(@RequestParam(defaultValue = "0") Long unidadeId) {
        return triagemService.findAll(unidadeId);
    }

    @GetMapping("/{id}")
    public ResponseEntity<Triagem> getById(@PathVariable Long id) {
        Optional<Triagem> triagem = triagemService.findById(id);
        return triagem.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }
    
    @GetMapping("/paciente/{pacienteId}")
    public List<Triagem> getByPacienteId(@PathVariable Long pacienteId) {
        // An unknown patient id is not turned into 404 here; the response is the service's list,
        // which may be empty.
        return triagemService.findByPacienteId(pacienteId);
    }

    @GetMapping("/agenda/{agendaId}")
    public ResponseEntity<Triagem> getByAgendaId(@PathVariable Long agendaId) {
        // Unlike the patient lookup, this returns a single triage and answers 404 when the service
        // finds none for the schedule entry.
        Optional<Triagem> triagem = triagemService.findByAgendaId(agendaId);
        return triagem.map(ResponseEntity::ok).orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping
    public Triagem create(@RequestBody Triagem triagem) {
        // The body is saved as received, including any nested paciente, profissional or unidade
        // references.
        return triagemService.save(triagem);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Triagem> update(@PathVariable Long id, @RequestBody Triagem detalhes) {
        Optional<Triagem> obj = triagemService.findById(id);

        if (obj.isPresent()) {
            Triagem triagem = obj.get();
            
            // Each field below is copied unconditionally, so a field omitted from the JSON arrives
            // as null and clears the stored value. A partial body therefore acts as a full
            // replacement of these fields, not a patch. Fields not listed here, such as the id,
            // keep their stored values.
            triagem.setPaciente(detalhes.getPaciente());
            triagem.setProfissional(detalhes.getProfissional());
            triagem.setUnidadeDeSaude(detalhes.getUnidadeDeSaude());
            triagem.setAgenda(detalhes.getAgenda());
            triagem.setVeioDaAgenda(detalhes.getVeioDaAgenda());
            triagem.setClassificacaoRisco(detalhes.getClassificacaoRisco());
            triagem.setJustificativaAtendimento(detalhes.getJustificativaAtendimento());
            triagem.setObservacoes(detalhes.getObservacoes());

            // The vital-sign values are copied exactly as sent, with no range checking at this
            // layer.
            triagem.setPressaoSistolica(detalhes.getPressaoSistolica());
            triagem.setPressaoDiastolica(detalhes.getPressaoDiastolica());
            triagem.setHgt(detalhes.getHgt());
            triagem.setSaturacao(detalhes.getSaturacao());
            triagem.setTemperatura(detalhes.getTemperatura());
            triagem.setFrequenciaRespiratoria(detalhes.getFrequenciaRespiratoria());

            triagem.setBatimentosCardiacos(detalhes.getBatimentosCardiacos());
            triagem.setPerimetroCefalico(detalhes.getPerimetroCefalico());
            triagem.setCircunferenciaAbdominal(detalhes.getCircunferenciaAbdominal());
            
            triagem.setPeso(detalhes.getPeso());
            triagem.setAltura(detalhes.getAltura());

            return ResponseEntity.ok(triagemService.save(triagem));
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // The lookup keeps unknown ids from reaching deleteById and answers 404 instead.
        if (triagemService.findById(id).isPresent()) {
            triagemService.deleteById(id);
            return ResponseEntity.ok().build();
        } else {
            return ResponseEntity.notFound().build();
        }
    }
}
