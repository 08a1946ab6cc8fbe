/*
 * Every five minutes, gathers appointments that fall between now and the same clock time four days
 * ahead. For each one whose notification flag is set, it posts a JSON summary to a configured
 * webhook. The request is sent asynchronously: a 200 reply moves the appointment from AGENDADO to
 * AGUARDANDO, and any other reply only logs a warning. The JSON body is built by string
 * formatting, so text values pass through escaparJson and the phone through formatarTelefone
 * before insertion.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Agenda;
import br.com.valsanor.fibrafisio.repository.AgendaRepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@EnableScheduling
public class AgendaNotificationService {
    private static final Logger logger = LoggerFactory.getLogger(AgendaNotificationService.class);
    @Autowired
    private AgendaRepository agendaRepository;
    @PersistenceContext
    private EntityManager entityManager;
    /**
     * Target of every notification POST, read from the whatsapp.webhook.url property with a
     * built-in default. A value that is not a valid URI makes every send end in the
     * URISyntaxException branch.
     */
    @Value("${whatsapp.webhook.url:https://dash.stoa.chat/webhook/WEBHOOK_ID}")
    private String endpointUrl;

    /**
     * Fires at second 0 of every fifth minute, and each run queries the whole window again rather
     * than only what changed since the last run.
     */
    @Scheduled(cron = "0 0/5 * * * ?") // Executa a cada 5 minutos
    public void verificarAgendasParaNotificacao() {
        logger.info("Escala executada (verificação de 5 em 5 minutos para os próximos 4 dias)");
        LocalDateTime agora = LocalDateTime.now();
        // The window is split into three query shapes: today from the current minute to 23:59,
        // days 1 to 3 whole, and day 4 from 00:00 to the current minute. A run at 14:30 therefore
        // covers today 14:30–23:59 through day 4 00:00–14:30.
        LocalDateTime quatroDiasDepois = agora.plusDays(4);
        
        // Formatador para hora
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");
        
        // Lista para armazenar todas as agendas que precisam de notificação
        List<Agenda> todasAgendasParaNotificar = new ArrayList<>();
        
        // 1. Buscar agendas de hoje (a partir do horário atual)
        todasAgendasParaNotificar.addAll(agendaRepository.findAgendasParaNotificacao(
            agora.toLocalDate(),
            agora.toLocalTime().format(timeFormatter),
            "23:59",
            "AGENDADO"
        ));
        
        // 2. Buscar agendas dos próximos 3 dias completos
        for (int i = 1; i <= 3; i++) {
            LocalDateTime dataFutura = agora.plusDays(i);
            todasAgendasParaNotificar.addAll(agendaRepository.findAgendasParaNotificacao(
                dataFutura.toLocalDate(),
                "00:00",
                "23:59",
                "AGENDADO"
            ));
        }
        
        // 3. Buscar agendas do quarto dia, do início do dia até o horário atual
        todasAgendasParaNotificar.addAll(agendaRepository.findAgendasParaNotificacao(
            quatroDiasDepois.toLocalDate(),
            "00:00",
            quatroDiasDepois.toLocalTime().format(timeFormatter),
            "AGENDADO"
        ));
        
        // Processar todas as agendas encontradas
        todasAgendasParaNotificar.forEach(agenda -> {
            // The notification flag is checked here in memory, after the queries. The returned
            // future is discarded, so the loop fires all sends without waiting for any reply.
            if (agenda.isNotificacao()) {
                enviarNotificacaoAgenda(agenda);
            }
        });
    }

    private CompletableFuture<Void> enviarNotificacaoAgenda(Agenda agenda) {
        try {
            // Missing pieces have two outcomes. A null unit or procedure gets a placeholder text,
            // but a null patient or date throws and lands in the generic catch below, which skips
            // only this appointment.
            String telefoneFormatado = formatarTelefone(agenda.getPaciente().getTelefone2());
            String dataFormatada = agenda.getData().format(DateTimeFormatter.ISO_LOCAL_DATE);
            String local = (agenda.getUnidadeDeSaude() != null && agenda.getUnidadeDeSaude().getNome() != null) 
                    ? agenda.getUnidadeDeSaude().getNome() 
                    : "Local não informado";
            String procedimento = (agenda.getProcedimento() != null && agenda.getProcedimento().getDescricao() != null) 
                    ? agenda.getProcedimento().getDescricao() 
                    : "Procedimento não informado";
            
            // The id is written as a quoted string and veioDaLista as a bare JSON boolean. Name,
            // place and procedure are escaped, while dataHora takes horarioInicio unescaped.
            String jsonBody = String.format("{\"id\": \"%d\", \"nome\": \"%s\", \"telefone\": \"%s\", \"data\": \"%s\", \"dataHora\": \"%s\", \"local\": \"%s\", \"procedimento\": \"%s\", \"veioDaLista\": %b}", 
                agenda.getId(), 
                escaparJson(agenda.getPaciente().getNome()), 
                telefoneFormatado, 
                dataFormatada,
                agenda.getHorarioInicio(),
                escaparJson(local),
                escaparJson(procedimento),
                agenda.isVeioDaLista());

            HttpClient client = HttpClient.newHttpClient();
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI(endpointUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                    .build();

            // Errors raised during the send itself, such as a refused connection, complete this
            // future exceptionally instead of reaching the catch blocks below, and the caller does
            // not inspect the future.
            return client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        // Only exactly 200 counts as success; a 201 or 204 is logged as a failure
                        // and the appointment status stays unchanged.
                        if (response.statusCode() == 200) {
                            logger.info("Notificação enviada com sucesso para a agenda: " + agenda.getId());
                            // Runs on the HttpClient's thread, outside the scheduler's call: the agenda is read
                            // again, so a change made meanwhile stays, and only one still AGENDADO moves on.
                            agendaRepository.findById(agenda.getId()).filter(atual -> "AGENDADO".equals(atual.getStatus()))
                                    .ifPresent(atual -> {
                                        atual.setStatus("AGUARDANDO");
                                        agendaRepository.save(atual);
                                    });
                        } else {
                            logger.warn("Falha ao enviar notificação para a agenda: " + agenda.getId() + 
                                      ". Código de resposta: " + response.statusCode());
                        }
                        return null;
                    });
        } catch (URISyntaxException e) {
            logger.error("Erro de URI ao preparar notificação para a agenda: " + agenda.getId(), e);
            // Both catch blocks return an already completed future, so the method yields a
            // non-null future on every path.
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            logger.error("Erro inesperado ao enviar notificação para a agenda: " + agenda.getId(), e);
            return CompletableFuture.completedFuture(null);
        }
    }

    // Escapa barras invertidas e aspas para inserir o valor em uma string JSON
    static String escaparJson(String valor) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: the input a"b\ becomes a\"b\\. A null input returns null, which
        // String.format writes as the text null inside the quotes.
        if (valor == null) {
            return null;
        }
        return valor.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Keeps digits only, then adds a leading 4 when the result starts with 0: "(01) 23" becomes
     * "0123" and then "40123". A null phone yields an empty string, which is sent as an empty
     * telefone value.
     */
    static String formatarTelefone(String telefone) {
        if (telefone == null) {
            return "";
        }
        
        String telefoneFormatado = telefone.replaceAll("[^0-9]", "");
        
        // Se começar com 0, prefixa com 4
        if (telefoneFormatado.startsWith("0")) {
            telefoneFormatado = "4" + telefoneFormatado;
        }
        
        // Remove zeros à esquerda
        telefoneFormatado = telefoneFormatado.replaceFirst("^0+(?!$)", "");
        
        return telefoneFormatado;
    }
}
