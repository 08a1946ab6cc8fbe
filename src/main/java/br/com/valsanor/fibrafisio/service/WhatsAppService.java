package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.repository.AgendaRepository;
import br.com.valsanor.fibrafisio.repository.PacienteRepository;
import br.com.valsanor.fibrafisio.repository.ParticipanteEventoRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Respostas do bot de WhatsApp: confirmações de agenda e de evento e a busca do paciente pelo número.
 */
@Service
public class WhatsAppService {

    @Autowired
    private AgendaRepository agendaRepository;
    @Autowired
    private ParticipanteEventoRepository participanteEventoRepository;
    @Autowired
    private PacienteRepository pacienteRepository;

    public Optional<Agenda> updateAgendaStatus(Long id, String status) {
        return agendaRepository.findById(id).map(agenda -> {
            agenda.setStatus(status);
            return agendaRepository.save(agenda);
        });
    }

    public Optional<ParticipanteEvento> updateEventoStatus(Long id, String status) {
        return participanteEventoRepository.findById(id).map(participante -> {
            participante.setStatusNotificacao(status);
            return participanteEventoRepository.save(participante);
        });
    }

    /**
     * Só os dígitos do número são comparados com os telefones cadastrados; vale o primeiro encontrado.
     */
    public Optional<Paciente> verificarPacientePorTelefone(String telefone) {
        String numero = telefone.replaceAll("[^0-9]", "");
        return pacienteRepository.buscarPorTelefoneLimpo(numero).stream().findFirst();
    }
}
