/*
 * Scheduled job that posts event reminders as JSON to a configured webhook. Each run loads the
 * events the repository returns for today's date and skips rules whose sending day is still ahead.
 * For each remaining rule it asks for the participants the repository reports as lacking history
 * for it, sending to each one separately. A delivery counts only when the webhook answers 200.
 * Then a HistoricoNotificacao row is saved and the participant's counter, last-send time and
 * status are updated, so a failed request is retried on a later run.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Evento;
import br.com.valsanor.fibrafisio.model.HistoricoNotificacao;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.model.RegraNotificacao;
import br.com.valsanor.fibrafisio.repository.EventoRepository;
import br.com.valsanor.fibrafisio.repository.HistoricoNotificacaoRepository;
import br.com.valsanor.fibrafisio.repository.ParticipanteEventoRepository;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Lembretes dos eventos pelo WhatsApp: cada regra vale a partir de diasAntes dias antes do evento, e
 * cada participante recebe o lembrete de uma regra uma vez só (o histórico registra o envio).
 */
@Service
public class EventoNotificationService {
    private static final Logger logger = LoggerFactory.getLogger(EventoNotificationService.class);
    @Autowired
    private EventoRepository eventoRepository;
    @Autowired
    private ParticipanteEventoRepository participanteEventoRepository;
    @Autowired
    private HistoricoNotificacaoRepository historicoNotificacaoRepository;
    /**
     * Read from the whatsapp.webhook.evento.url property; the placeholder has no default, so the
     * bean cannot be created if the property is missing.
     */
    @Value("${whatsapp.webhook.evento.url}")
    private String endpointUrl;

    @Scheduled(cron = "0 0/5 * * * ?") // Executa a cada 5 minutos
    public void verificarEventosParaNotificacao() {
        // Server's local date, taken once per run so every event and rule in the run is compared
        // with the same day.
        LocalDate hoje = LocalDate.now();
        for (Evento evento : eventoRepository.findEventosFuturosOuHoje(hoje)) {
            for (RegraNotificacao regra : evento.getLembretes()) {
                // A rule is due once the event date minus diasAntes is today or earlier. For an
                // event on day 20 with diasAntes 3 that gives day 17, so it is skipped on day 16
                // and sent from day 17 on. Rules with no diasAntes are never sent.
                if (regra.getDiasAntes() == null || evento.getData().minusDays(regra.getDiasAntes()).isAfter(hoje)) {
                    continue; // regra ainda não vencida
                }
                // Each participant is handled on its own: a failure is logged inside
                // enviarLembrete and does not stop the others.
                participanteEventoRepository.findParticipantesSemHistoricoParaRegra(evento.getId(), regra.getId())
                        .forEach(participante -> enviarLembrete(evento, regra, participante));
            }
        }
    }

    private void enviarLembrete(Evento evento, RegraNotificacao regra, ParticipanteEvento participante) {
        try {
            // Text values go through AgendaNotificationService.escaparJson and the phone through
            // formatarTelefone; the numeric id and the ISO date (yyyy-MM-dd) need no escaping. The
            // id is sent as a JSON string, not a number.
            String jsonBody = String.format("{\"id\": \"%d\", \"nome\": \"%s\", \"telefone\": \"%s\", \"evento\": \"%s\", \"data\": \"%s\", \"horario\": \"%s\", \"local\": \"%s\"}",
                    participante.getId(),
                    AgendaNotificationService.escaparJson(participante.getPaciente().getNome()),
                    AgendaNotificationService.formatarTelefone(participante.getPaciente().getTelefone2()),
                    AgendaNotificationService.escaparJson(evento.getTitulo()),
                    evento.getData().format(DateTimeFormatter.ISO_LOCAL_DATE),
                    AgendaNotificationService.escaparJson(evento.getHorario()),
                    AgendaNotificationService.escaparJson(evento.getLocal()));

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI(endpointUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                    .build();
            // Blocks the scheduler thread until the webhook answers, so requests go out one after
            // another.
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());

            // Só 200 conta como envio; nos demais casos o participante fica para a próxima execução.
            if (response.statusCode() != 200) {
                logger.warn("Falha ao enviar lembrete ao participante " + participante.getId() + ". Código de resposta: " + response.statusCode());
                return;
            }
            // The history row is saved before the participant, so if saving the participant then
            // fails, the reminder is still not sent again.
            HistoricoNotificacao historico = new HistoricoNotificacao();
            historico.setParticipante(participante);
            historico.setRegraNotificacao(regra);
            historico.setDataEnvio(LocalDateTime.now());
            historicoNotificacaoRepository.save(historico);

            participante.setQuantidadeEnvios(participante.getQuantidadeEnvios() + 1);
            participante.setDataUltimoEnvio(historico.getDataEnvio());
            participante.setStatusNotificacao("ENVIADO");
            participanteEventoRepository.save(participante);
        } catch (Exception e) {
            logger.error("Erro ao enviar lembrete ao participante " + participante.getId(), e);
        }
    }
}
