/*
 * Spring service that moves an Atendimento through its statuses and answers the queue queries each
 * screen needs. An arrival creates an Atendimento with a Triagem, built from client data or from a
 * stored Agenda. chamar then assigns a professional and sets EM_TRIAGEM or EM_CONSULTA,
 * finalizarTriagem copies clinical data and sets AGUARDANDO_CONSULTA with no professional, and
 * finalizar sets FINALIZADO with an end time. Each state change loads the Atendimento by id,
 * answering 404 if it is missing, and saves the whole entity. No method checks the current status,
 * so the caller decides the order of transitions.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.model.Atendimento;
import br.com.valsanor.fibrafisio.model.Profissional;
import br.com.valsanor.fibrafisio.model.Triagem;
import br.com.valsanor.fibrafisio.model.enums.StatusAtendimento;
import br.com.valsanor.fibrafisio.repository.AgendaRepository;
import br.com.valsanor.fibrafisio.repository.AtendimentoRepository;
import br.com.valsanor.fibrafisio.repository.ProfissionalRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Fluxo do paciente numa unidade: chegada, triagem, consulta e fim do atendimento.
 */
@Service
public class AtendimentoService {

    @Autowired
    private AtendimentoRepository atendimentoRepository;
    @Autowired
    private AgendaRepository agendaRepository;
    @Autowired
    private ProfissionalRepository profissionalRepository;

    // --- FILAS ---

    public List<Atendimento> buscarFilaAguardandoTriagem(Long unidadeId) {
        // Only AGUARDANDO_TRIAGEM, oldest arrival first, so a patient leaves this list as soon as
        // chamarParaTriagem sets EM_TRIAGEM.
        return atendimentoRepository.findByUnidadeDeSaudeIdAndStatusAtualOrderByDataHoraChegadaAsc(
                unidadeId, StatusAtendimento.AGUARDANDO_TRIAGEM);
    }

    public List<Atendimento> buscarFilaEnfermagem(Long unidadeId) {
        // Also includes EM_TRIAGEM, so a patient already called stays visible to nursing until
        // finalizarTriagem or liberarTriagem changes the status.
        return atendimentoRepository.findByUnidadeDeSaudeIdAndStatusAtualInOrderByDataHoraChegadaAsc(
                unidadeId, List.of(StatusAtendimento.AGUARDANDO_TRIAGEM, StatusAtendimento.EM_TRIAGEM));
    }

    // Os chamados mais recentes primeiro, para o painel de chamada.
    public List<Atendimento> buscarChamadosRecentes(Long unidadeId) {
        // The order comes from the Atendimento id, assigned when the arrival was saved, not from
        // the moment of the call.
        return atendimentoRepository.findByUnidadeDeSaudeIdAndStatusAtualInOrderByIdDesc(
                unidadeId, List.of(StatusAtendimento.EM_TRIAGEM, StatusAtendimento.EM_CONSULTA));
    }

    public List<Atendimento> buscarTriagensRealizadas(Long unidadeId) {
        // Every status after triage, newest arrival first; liberarTriagem also lands here because
        // it sets FINALIZADO.
        return atendimentoRepository.findByUnidadeDeSaudeIdAndStatusAtualInOrderByDataHoraChegadaDesc(
                unidadeId, List.of(StatusAtendimento.AGUARDANDO_CONSULTA, StatusAtendimento.EM_CONSULTA, StatusAtendimento.FINALIZADO));
    }

    public List<Atendimento> buscarFilaMedicaGeral(Long unidadeId) {
        return atendimentoRepository.findFilaMedicaGeral(unidadeId);
    }

    public List<Atendimento> buscarFilaMedicaDoProfissional(Long unidadeId, Long profissionalId) {
        return atendimentoRepository.findFilaMedicaDoProfissional(unidadeId, profissionalId);
    }

    /**
     * Retorna null quando o profissional não tem ninguém em consulta.
     */
    public Atendimento buscarEmConsultaPorProfissional(Long profissionalId) {
        // If several Atendimentos are EM_CONSULTA for the same professional, only the first match
        // is returned.
        return atendimentoRepository.findFirstByProfissionalAtualIdAndStatusAtual(profissionalId, StatusAtendimento.EM_CONSULTA)
                .orElse(null);
    }

    // --- CHEGADAS ---

    public Atendimento registrarChegadaEspontanea(Triagem triagem) {
        // Forces the origin flag to false whatever the client sent; the triage's patient and unit
        // are copied into the Atendimento so both records agree.
        triagem.setVeioDaAgenda(false);
        Atendimento atendimento = new Atendimento();
        atendimento.setPaciente(triagem.getPaciente());
        atendimento.setUnidadeDeSaude(triagem.getUnidadeDeSaude());
        atendimento.setTriagem(triagem);
        return atendimentoRepository.save(atendimento);
    }

    /**
     * Só o id da agenda recebida é usado; paciente e unidade vêm da agenda gravada.
     */
    public Atendimento registrarChegadaPorAgenda(Agenda dados) {
        Agenda agenda = agendaRepository.findById(dados.getId())
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Agenda não encontrada."));
        // A fresh triage with no clinical data; its dataHora is the arrival moment, and vital
        // signs stay null until finalizarTriagem or liberarTriagem copies them.
        Triagem triagem = new Triagem();
        triagem.setPaciente(agenda.getPaciente());
        triagem.setUnidadeDeSaude(agenda.getUnidadeDeSaude());
        triagem.setAgenda(agenda);
        triagem.setVeioDaAgenda(true);

        Atendimento atendimento = new Atendimento();
        atendimento.setPaciente(agenda.getPaciente());
        atendimento.setUnidadeDeSaude(agenda.getUnidadeDeSaude());
        atendimento.setAgenda(agenda);
        atendimento.setTriagem(triagem);
        return atendimentoRepository.save(atendimento);
    }

    // --- MUDANÇAS DE ESTADO ---

    public Atendimento chamarParaTriagem(Long id, Long profissionalId) {
        return chamar(id, profissionalId, StatusAtendimento.EM_TRIAGEM);
    }

    public Atendimento chamarParaConsulta(Long id, Long profissionalId) {
        return chamar(id, profissionalId, StatusAtendimento.EM_CONSULTA);
    }

    public Atendimento finalizarTriagem(Long id, Triagem dados) {
        Atendimento atendimento = copiarDadosTriagem(id, dados);
        atendimento.setStatusAtual(StatusAtendimento.AGUARDANDO_CONSULTA);
        // Clearing the professional releases the patient, so that chamarParaConsulta can assign
        // whichever professional calls next.
        atendimento.setProfissionalAtual(null);
        return atendimentoRepository.save(atendimento);
    }

    /**
     * O paciente é liberado depois da triagem, sem passar pela consulta.
     */
    public Atendimento liberarTriagem(Long id, Triagem dados) {
        // Same copy as finalizarTriagem, but the status goes straight to FINALIZADO and
        // profissionalAtual keeps the professional who called the patient for triage.
        Atendimento atendimento = copiarDadosTriagem(id, dados);
        return finalizar(atendimento);
    }

    public Atendimento finalizarAtendimento(Long id) {
        return finalizar(buscar(id));
    }

    /**
     * Loads the Atendimento first, so an unknown Atendimento answers 404 before the professional
     * is looked up; status and professional are then changed together in one save.
     */
    private Atendimento chamar(Long id, Long profissionalId, StatusAtendimento status) {
        Atendimento atendimento = buscar(id);
        Profissional profissional = profissionalRepository.findById(profissionalId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Profissional não encontrado."));
        atendimento.setStatusAtual(status);
        atendimento.setProfissionalAtual(profissional);
        return atendimentoRepository.save(atendimento);
    }

    private Atendimento finalizar(Atendimento atendimento) {
        atendimento.setStatusAtual(StatusAtendimento.FINALIZADO);
        // Set only here, so both liberarTriagem and finalizarAtendimento stamp it; finalizing
        // twice overwrites it with the later time.
        atendimento.setDataHoraFim(LocalDateTime.now());
        return atendimentoRepository.save(atendimento);
    }

    // Copia os dados clínicos para a triagem do atendimento; paciente, unidade e agenda ficam.
    private Atendimento copiarDadosTriagem(Long id, Triagem dados) {
        Atendimento atendimento = buscar(id);
        // Spring's BeanUtils copies every readable property of dados onto the stored triage except
        // the six names listed, nulls included, so a request that omits a vital sign clears it.
        // Both arrival methods attach a triage, and this copy relies on it being present.
        BeanUtils.copyProperties(dados, atendimento.getTriagem(),
                "id", "dataHora", "paciente", "unidadeDeSaude", "agenda", "veioDaAgenda");
        return atendimento;
    }

    private Atendimento buscar(Long id) {
        return atendimentoRepository.findById(id)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Atendimento não encontrado."));
    }
}
