/*
 * Serves appointment lists, a dashboard summary and appointment writes. Reads that depend on a
 * clinic go through PermissaoUnidadeService.filtrarPorUnidade, which receives three repository
 * lookups (by one unit id, over all appointments, and over a set of unit ids) and picks among
 * them. Saving an appointment dated today also tries to attach it to the patient's newest waiting
 * care record and that record's triage, without letting a failure there undo the saved
 * appointment. Other methods replace an appointment's evolution list or payment method and return
 * null when an id is not found.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.model.Atendimento;
import br.com.valsanor.fibrafisio.model.Evolucao;
import br.com.valsanor.fibrafisio.model.FormaPagamento;
import br.com.valsanor.fibrafisio.model.Triagem;
import br.com.valsanor.fibrafisio.model.enums.StatusAtendimento;
import br.com.valsanor.fibrafisio.repository.AgendaRepository;
import br.com.valsanor.fibrafisio.repository.AtendimentoRepository;
import br.com.valsanor.fibrafisio.repository.EvolucaoRepository;
import br.com.valsanor.fibrafisio.repository.FormaPagamentoRepository;
import br.com.valsanor.fibrafisio.repository.TriagemRepository;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AgendaService {

    @Autowired
    private AgendaRepository agendaRepository;
    @Autowired
    private EvolucaoRepository evolucaoRepository;
    @Autowired
    private FormaPagamentoRepository formaPagamentoRepository;
    /**
     * Chooses which of the unit-scoped lookups each read below actually runs, based on the unit id
     * passed in.
     */
    @Autowired
    private PermissaoUnidadeService permissaoUnidadeService;

    @Autowired private AtendimentoRepository atendimentoRepository;
    @Autowired private TriagemRepository triagemRepository;

    /**
     * Recebe um unidadeId específico para filtrar.
     * Se for nulo ou zero, usa a lógica de permissão do administrador.
     */
    public List<Agenda> findByDate(LocalDate date, Long unidadeId) {
        // Sem unidade, a visão "Todas as Clínicas" segue a permissão do administrador.
        return permissaoUnidadeService.filtrarPorUnidade(unidadeId,
                id -> agendaRepository.findByDataAndUnidadeId(date, id),
                () -> agendaRepository.findByData(date),
                ids -> agendaRepository.findByDataAndUnidadeDeSaudeIdIn(date, ids));
    }

    /**
     * Busca e processa os dados do dashboard.
     */
    public Map<String, Object> getDashboardData(LocalDate startDate, LocalDate endDate, Long unidadeId) {
        // Each row must be laid out as [date, status, start time, specialty], with those types and
        // in that order; the casts below throw ClassCastException otherwise.
        List<Object[]> rawData = permissaoUnidadeService.filtrarPorUnidade(unidadeId,
                id -> agendaRepository.getAgendaDetailsForDashboardWithUnidade(startDate, endDate, id),
                () -> agendaRepository.getAgendaDetailsForDashboard(startDate, endDate),
                ids -> agendaRepository.getAgendaDetailsForDashboardWithUnidadesIn(startDate, endDate, ids));
        
        // --- Processamento dos Dados ---
        Map<String, Long> statusCount = new HashMap<>();
        Map<String, Long> especialidades = new HashMap<>();
        Map<String, Long> horariosPico = new HashMap<>();
        Map<Integer, Map<String, Long>> mensal = new HashMap<>();

        // Inicializa valores padrão
        statusCount.put("AGENDADO", 0L);
        // The five known statuses are seeded with zero so kpis lists them even when no rows come
        // back. Any other status text gets its own key when first met.
        statusCount.put("CONFIRMADO", 0L);
        statusCount.put("AGUARDANDO", 0L);
        statusCount.put("REALIZADO", 0L);
        statusCount.put("CANCELADO", 0L);

        for (Object[] row : rawData) {
            LocalDate data = (LocalDate) row[0];
            // Status is uppercased, so "realizado" and "REALIZADO" share one counter, and a null
            // status is counted as AGENDADO.
            String status = row[1] != null ? ((String) row[1]).toUpperCase() : "AGENDADO";
            String horario = (String) row[2];
            String especialidade = (String) row[3];

            // KPIs Gerais
            statusCount.put(status, statusCount.getOrDefault(status, 0L) + 1L);

            // Visão Mensal
            int month = data.getMonthValue();
            // Months are keyed by their number 1–12 alone, with no year. A month appears only once
            // a row falls in it, and its inner map holds counts only for statuses seen in that
            // month.
            mensal.putIfAbsent(month, new HashMap<>());
            Map<String, Long> monthData = mensal.get(month);
            monthData.put(status, monthData.getOrDefault(status, 0L) + 1L);

            // Agendamentos por Especialidade
            String espKey = (especialidade != null) ? especialidade : "Sem Especialidade";
            especialidades.put(espKey, especialidades.getOrDefault(espKey, 0L) + 1L);

            // Horários de Pico (Agrupado por hora cheia)
            if (horario != null && horario.length() >= 2) {
                // Takes the first two characters as the hour, so "09:45" and "09:05" both count
                // under "09:00". Null or one-character times are left out of the peak-hour map but
                // are still counted in the other maps.
                String horaCheia = horario.substring(0, 2) + ":00";
                horariosPico.put(horaCheia, horariosPico.getOrDefault(horaCheia, 0L) + 1L);
            }
        }

        // --- Montagem do Mapa Final ---
        Map<String, Object> dashboardResponse = new HashMap<>();
        dashboardResponse.put("kpis", statusCount);
        dashboardResponse.put("especialidades", especialidades);
        dashboardResponse.put("horariosPico", horariosPico);
        dashboardResponse.put("mensal", mensal);

        return dashboardResponse;
    }

    public List<Agenda> findAll() {
        return agendaRepository.findAll();
    }

    public Optional<Agenda> findById(Long id) {
        return agendaRepository.findById(id);
    }

/**
 * The appointment is saved before any linking, so it persists even if the steps below throw. The
 * method returns the saved instance, not the argument.
 */
public Agenda save(Agenda agenda) {
    // 1. Salva a Agenda UMA ÚNICA VEZ
    Agenda agendaSalva = agendaRepository.save(agenda);
    
    try {
        // 2. Verifica se é para AGORA (Hoje)
        if (agendaSalva.getData() != null && 
            agendaSalva.getData().equals(LocalDate.now())) {

            if (agendaSalva.getPaciente() != null) {
                // 3. Tenta vincular ao Atendimento
                // Usamos FirstBy para evitar erro se tiver 2 ou mais casos abertos
                Optional<Atendimento> atendimentoAtivo = 
                    atendimentoRepository.findFirstByPacienteIdAndStatusAtualInOrderByIdDesc(
                        agendaSalva.getPaciente().getId(), 
                        Arrays.asList(StatusAtendimento.AGUARDANDO_CONSULTA)
                    );

                // Only the care record with the highest id among the patient's AGUARDANDO_CONSULTA
                // records is considered. It is linked only if it has no appointment yet, so an
                // existing link is never overwritten.
                if (atendimentoAtivo.isPresent()) {
                    Atendimento atendimento = atendimentoAtivo.get();

                    // 4. Vincula a Agenda ao Atendimento se não tiver
                    if (atendimento.getAgenda() == null) {
                        atendimento.setAgenda(agendaSalva);
                        atendimentoRepository.save(atendimento);
                        
                        // 5. Vincula a Agenda também à Triagem
                        if (atendimento.getTriagem() != null) {
                            // The triage receives the same appointment only when the care-record
                            // link was just made; a care record that already had an appointment
                            // leaves its triage as it was.
                            Triagem triagem = atendimento.getTriagem();
                            triagem.setAgenda(agendaSalva);
                            triagemRepository.save(triagem);
                        }
                    }
                }
            }
        }
    } catch (Exception e) {
        // Se o vínculo falhar, LOGA o erro mas NÃO impede a agenda de ser salva.
        System.err.println("Erro ignorado ao tentar vincular agenda ao atendimento: " + e.getMessage());
    }

    return agendaSalva;
}

    public void deleteById(Long id) {
        agendaRepository.deleteById(id);
    }

    public List<Agenda> findByPacienteId(Long pacienteId) {
        return agendaRepository.findByPacienteId(pacienteId);
    }

    public List<Agenda> findByProfissionalId(Long profissionalId) {
        return agendaRepository.findByProfissionalId(profissionalId);
    }

    /**
     * Replaces the whole evolution list with the ids that exist, dropping unknown ids. A missing
     * appointment returns null and changes nothing.
     */
    public Agenda addEvolucoesToAgenda(Long agendaId, List<Long> evolucaoIds) {
        Optional<Agenda> optionalAgenda = agendaRepository.findById(agendaId);
        if (optionalAgenda.isPresent()) {
            Agenda agenda = optionalAgenda.get();
            List<Evolucao> evolucoes = evolucaoRepository.findAllById(evolucaoIds);
            agenda.setEvolucoes(evolucoes);
            return agendaRepository.save(agenda);
        }
        return null;
    }

    /**
     * Both lookups run before the check, and if either the appointment or the payment method is
     * missing, nothing is saved and null is returned.
     */
    public Agenda associateFormaPagamento(Long agendaId, Long formaPagamentoId) {
        Optional<Agenda> optionalAgenda = agendaRepository.findById(agendaId);
        Optional<FormaPagamento> optionalFormaPagamento = formaPagamentoRepository.findById(formaPagamentoId);

        if (optionalAgenda.isPresent() && optionalFormaPagamento.isPresent()) {
            Agenda agenda = optionalAgenda.get();
            FormaPagamento formaPagamento = optionalFormaPagamento.get();
            agenda.setFormaPagamento(formaPagamento);
            return agendaRepository.save(agenda);
        }
        return null;
    }
}
