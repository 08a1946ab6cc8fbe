/*
 * Tests outbound notifications for appointments and events, the bot's callbacks without a token,
 * and fetching the SUS token, all against RECEPTOR from ApiTest. RECEPTOR records each request as
 * path, a space and the JSON body, and answers with a settable status. Sends are asynchronous, so
 * the tests call the schedulers' check methods directly and then poll with recebidos and
 * statusDaAgenda instead of asserting at once. Tests that set RECEPTOR.status to 500 put 200 back
 * in a finally block, so a failing assertion can't leave later sends failing too.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.valsanor.fibrafisio.repository.HistoricoNotificacaoRepository;
import br.com.valsanor.fibrafisio.service.AgendaNotificationService;
import br.com.valsanor.fibrafisio.service.EventoNotificationService;
import br.com.valsanor.fibrafisio.service.IdsAuthService;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

/** WhatsApp notifications and callbacks, event reminders and the SUS token, against the local receiver (J13, J14, J16, J21). */
class NotificacaoTest extends ApiTest {

    @Autowired
    private AgendaNotificationService agendaNotificationService;
    @Autowired
    private EventoNotificationService eventoNotificationService;
    @Autowired
    private HistoricoNotificacaoRepository historicoNotificacaoRepository;
    @Autowired
    private IdsAuthService idsAuthService;

    /** The bodies the receiver got at the path for that id, waiting a while for asynchronous sends. */
    private List<JsonNode> recebidos(String path, long id, int esperados) throws Exception {
        // The loop header has no bound; it exits by the return below once enough bodies arrive or
        // at attempt 50, so it waits at most about 50 × 100 ms = 5 s.
        for (int tentativa = 0; ; tentativa++) {
            List<JsonNode> corpos = new ArrayList<>();
            // Rescans the whole record on each attempt, so the result holds every body for that
            // id, from this send and earlier ones, in arrival order.
            for (String recebido : RECEPTOR.recebidos) {
                // Only entries whose path matches exactly and is followed by a space are parsed;
                // the body is everything after that space.
                JsonNode corpo = recebido.startsWith(path + " ") ? mapper.readTree(recebido.substring(path.length() + 1)) : null;
                if (corpo != null && corpo.get("id").asLong() == id) {
                    corpos.add(corpo);
                }
            }
            // With esperados 0 it returns on the first pass, so a check that nothing was sent
            // doesn't wait.
            if (corpos.size() >= esperados || tentativa == 50) {
                return corpos;
            }
            Thread.sleep(100);
        }
    }

    private String statusDaAgenda(long id, String esperado) throws Exception {
        // Polls up to 50 times, 100 ms apart, then reads the status once more and returns it as
        // is, so a wrong status fails in the caller's assertion showing the actual value.
        for (int tentativa = 0; tentativa < 50 && !get("/agendas/" + id).get("status").asText().equals(esperado); tentativa++) {
            Thread.sleep(100);
        }
        return get("/agendas/" + id).get("status").asText();
    }

    @Test
    void agendaDeAmanhaVaiAoBotESoUm200MudaOStatus() throws Exception {
        long unidade = novaUnidade();
        long paciente = novoPaciente(unidade, "(84) 99999-8888");
        String amanha = LocalDate.now().plusDays(1).toString();
        // The second appointment is the same body with notificacao false, and the end of the test
        // expects no body for it.
        Map<String, Object> corpo = agenda(paciente, novoProfissional(), null, unidade, amanha, "10:30");
        corpo.put("notificacao", true);
        long id = criar("/agendas", corpo);
        corpo.put("notificacao", false);
        long semAviso = criar("/agendas", corpo);

        // With the receiver answering 500 the body still arrives, but the status must stay
        // AGENDADO; the 300 ms sleep gives a wrong asynchronous status change time to show.
        RECEPTOR.status = 500;
        try {
            agendaNotificationService.verificarAgendasParaNotificacao();
            assertEquals(1, recebidos("/webhook/agenda", id, 1).size());
            Thread.sleep(300);
            assertEquals("AGENDADO", get("/agendas/" + id).get("status").asText());
        } finally {
            RECEPTOR.status = 200;
        }
        // A second check sends again, so a failed send leaves the appointment eligible. Index 1 is
        // taken because recebidos also returns the earlier, failed body.
        agendaNotificationService.verificarAgendasParaNotificacao();
        JsonNode enviado = recebidos("/webhook/agenda", id, 2).get(1);
        // The phone goes out as digits only: "(84) 99999-8888" becomes "84999998888".
        assertEquals("84999998888", enviado.get("telefone").asText());
        assertEquals(amanha, enviado.get("data").asText());
        assertEquals(get("/unidades/" + unidade).get("nome").asText(), enviado.get("local").asText());
        assertEquals("Procedimento não informado", enviado.get("procedimento").asText());
        assertTrue(enviado.get("nome").asText().startsWith("Paciente "));
        assertEquals(false, enviado.get("veioDaLista").asBoolean());
        // Only after the receiver answers 200 does the status move on, to AGUARDANDO.
        assertEquals("AGUARDANDO", statusDaAgenda(id, "AGUARDANDO"));
        assertEquals(0, recebidos("/webhook/agenda", semAviso, 0).size());
    }

    @Test
    void retornosDoBotSemToken() throws Exception {
        long unidade = novaUnidade();
        String digitos = unico().substring(0, 8);
        // The phone is stored as "(84) 9dddd-dddd", but the lookup below sends "849" followed by
        // the same 8 digits, so the search ignores the stored punctuation.
        String telefone = "(84) 9" + digitos.substring(0, 4) + "-" + digitos.substring(4);
        long paciente = novoPaciente(unidade, telefone);
        long agenda = criar("/agendas", agenda(paciente, novoProfissional(), null, unidade, "2027-06-01", "09:00"));
        JsonNode evento = post("/eventos", obj("titulo", "Grupo", "data", "2027-06-02", "participantes", List.of(obj("paciente", ref(paciente)))));
        long participante = evento.get("participantes").get(0).get("id").asLong();

        // Calls with a null token succeed, so these callback routes need no login; id 0 gives 404.
        assertEquals("CONFIRMADO", chamar(null, HttpMethod.POST, "/whatsapp/updateStatus?id=" + agenda + "&status=CONFIRMADO", null, 200).get("status").asText());
        assertEquals("CONFIRMADO", get("/agendas/" + agenda).get("status").asText());
        chamar(null, HttpMethod.POST, "/whatsapp/updateStatus?id=0&status=CONFIRMADO", null, 404);
        // The event callback takes the participant's id, not the event's, and sets that
        // participant's statusNotificacao.
        assertEquals("CANCELADO", chamar(null, HttpMethod.POST, "/whatsapp/updateEventoStatus?id=" + participante + "&status=CANCELADO", null, 200)
                .get("statusNotificacao").asText());
        chamar(null, HttpMethod.POST, "/whatsapp/updateEventoStatus?id=0&status=CANCELADO", null, 404);

        JsonNode achado = chamar(null, HttpMethod.GET, "/whatsapp/verificar-paciente?telefone=849" + digitos, null, 200);
        assertEquals(unidade, achado.get("unidadeId").asLong());
        assertEquals(get("/pacientes/" + paciente).get("nome").asText(), achado.get("nome").asText());
        // An unknown number gets 404 with a plain-text message.
        assertEquals("número não cadastrado", chamar(null, HttpMethod.GET, "/whatsapp/verificar-paciente?telefone=000" + unico(), null, 404).asText());
    }

    @Test
    void lembreteDeEventoSaiUmaVezQuandoARegraVence() throws Exception {
        long unidade = novaUnidade();
        long ana = novoPaciente(unidade, "(84) 98888-1111");
        long bia = novoPaciente(unidade, "(84) 98888-2222");
        // The event is two days away, so the 3-days-before reminder is already due while the 1-day
        // one is not yet.
        JsonNode evento = post("/eventos", obj("titulo", "Vacinação", "data", LocalDate.now().plusDays(2).toString(), "horario", "08:00",
                "local", "Sala 2", "unidadeDeSaude", ref(unidade), "participantes", List.of(obj("paciente", ref(ana)), obj("paciente", ref(bia))),
                "lembretes", List.of(obj("diasAntes", 3), obj("diasAntes", 1))));
        long id = evento.get("id").asLong();
        List<Long> participantes = ids(evento.get("participantes"));

        // During the run answering 500 a body still reaches the receiver, but the participant
        // stays PENDENTE: a failed send is not counted.
        RECEPTOR.status = 500;
        try {
            eventoNotificationService.verificarEventosParaNotificacao();
        } finally {
            RECEPTOR.status = 200;
        }
        assertEquals(1, recebidos("/webhook/evento", participantes.get(0), 1).size());
        assertEquals("PENDENTE", get("/eventos/" + id).get("participantes").get(0).get("statusNotificacao").asText());

        // Two more runs: the first succeeds and the second must send nothing. Each participant
        // therefore has two bodies in total, the failed one and the successful one, and
        // quantidadeEnvios counts only the latter.
        eventoNotificationService.verificarEventosParaNotificacao();
        eventoNotificationService.verificarEventosParaNotificacao();
        // The response's reminder order is not relied on; the 3-day rule's id is taken from
        // whichever position holds it.
        long regraVencida = evento.get("lembretes").get(0).get("diasAntes").asInt() == 3
                ? evento.get("lembretes").get(0).get("id").asLong() : evento.get("lembretes").get(1).get("id").asLong();
        for (JsonNode participante : get("/eventos/" + id).get("participantes")) {
            long pid = participante.get("id").asLong();
            assertEquals(2, recebidos("/webhook/evento", pid, 2).size());
            assertEquals("Vacinação", recebidos("/webhook/evento", pid, 2).get(1).get("evento").asText());
            assertEquals(1, participante.get("quantidadeEnvios").asInt());
            assertEquals("ENVIADO", participante.get("statusNotificacao").asText());
            assertTrue(participante.hasNonNull("dataUltimoEnvio"));
            // Exactly one history entry per participant, for the 3-day rule: the failed send left
            // none and the 1-day rule has not fired.
            assertEquals(List.of(regraVencida), historicoNotificacaoRepository.findAll().stream()
                    .filter(h -> h.getParticipante().getId() == pid).map(h -> h.getRegraNotificacao().getId()).toList());
        }
        JsonNode lido = get("/eventos/" + id);
        ((ObjectNode) lido).set("lembretes", mapper.valueToTree(List.of(obj("diasAntes", 5))));
        assertEquals(5, put("/eventos/" + id, lido.toString()).get("lembretes").get(0).get("diasAntes").asInt());
        chamar(token(), HttpMethod.DELETE, "/eventos/" + id, null, 200);
    }

    @Test
    void tokenDoSusVemDoServidorIds() throws Exception {
        // Two calls give different 36-character keys, the length of a UUID in text form, so each
        // request fetches a new token from the server.
        String primeiro = get("/integracao-sus/token").get("acessoChave").asText();
        String segundo = get("/integracao-sus/token").get("acessoChave").asText();
        assertEquals(36, primeiro.length());
        assertNotEquals(primeiro, segundo);
        // Setting the private clientSecret on the service bean makes the server answer 401, which
        // the endpoint reports as 500 with that text. The finally block restores "segredo-teste"
        // so later token calls still authenticate.
        ReflectionTestUtils.setField(idsAuthService, "clientSecret", "errado");
        try {
            String erro = chamar(token(), HttpMethod.GET, "/integracao-sus/token", null, 500).asText();
            assertTrue(erro.startsWith("Erro ao autenticar no IDS: IDS respondeu 401"), erro);
        } finally {
            ReflectionTestUtils.setField(idsAuthService, "clientSecret", "segredo-teste");
        }
    }
}
