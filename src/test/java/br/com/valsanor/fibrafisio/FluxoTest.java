/*
 * Drives events, triage and the attendance flow through the HTTP endpoints, each test on a fresh
 * unit so unit listings hold only its own records. The flow test walks attendances through the
 * states an arrival passes, from waiting for triage through triage and consultation to finished,
 * checking after each step which queues list them and in what order. Triage records appear both on
 * their own and as part of an attendance, created on arrival and filled in when triage ends.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Events, triage and the patient flow of an attendance (J15, J17, J18). */
class FluxoTest extends ApiTest {

    @Test
    void eventoComParticipantesERegras() throws Exception {
        long unidade = novaUnidade();
        long ana = novoPaciente(unidade, null);
        long bia = novoPaciente(unidade, null);
        // Two participants and one reminder, sent as nested lists.
        JsonNode evento = post("/eventos", obj("titulo", "Palestra", "data", "2027-05-10", "horario", "08:00", "local", "Auditório",
                "unidadeDeSaude", ref(unidade), "participantes", List.of(obj("paciente", ref(ana)), obj("paciente", ref(bia))),
                "lembretes", List.of(obj("diasAntes", 3))));
        long id = evento.get("id").asLong();
        // A new participant starts with notification status PENDENTE.
        assertEquals("PENDENTE", evento.get("participantes").get(0).get("statusNotificacao").asText());
        // The unit is fresh, so the list holds only this event.
        assertEquals(List.of(id), ids(get("/eventos?unidadeId=" + unidade)));

        long participante = evento.get("participantes").get(0).get("id").asLong();
        // Presence and notification status travel as query parameters on bodyless PUTs.
        assertTrue(put("/eventos/participantes/" + participante + "/presenca?compareceu=true", null).get("compareceu").asBoolean());
        assertEquals("CONFIRMADO", put("/eventos/participantes/" + participante + "/status?status=CONFIRMADO", null).get("statusNotificacao").asText());
        chamar(token(), HttpMethod.PUT, "/eventos/participantes/0/presenca?compareceu=true", null, 404);

        // The update replaces both lists: two participants become one, and one reminder becomes
        // two.
        JsonNode atualizado = put("/eventos/" + id, obj("titulo", "Palestra 2", "data", "2027-05-11", "unidadeDeSaude", ref(unidade),
                "participantes", List.of(obj("paciente", ref(bia))), "lembretes", List.of(obj("diasAntes", 1), obj("diasAntes", 7))));
        assertEquals(1, get("/eventos/" + id).get("participantes").size());
        // The remaining participant is bia, so the update kept the one still listed.
        assertEquals(bia, atualizado.get("participantes").get(0).get("paciente").get("id").asLong());
        assertEquals(2, get("/eventos/" + id).get("lembretes").size());
        // After deletion, read and update answer 404.
        chamar(token(), HttpMethod.DELETE, "/eventos/" + id, null, 200);
        chamar(token(), HttpMethod.GET, "/eventos/" + id, null, 404);
        chamar(token(), HttpMethod.PUT, "/eventos/" + id, obj("titulo", "x"), 404);
    }

    @Test
    void triagemCrudPorUnidadeEPaciente() throws Exception {
        long unidade = novaUnidade();
        long paciente = novoPaciente(unidade, null);
        // A triage can be created directly, outside an attendance, with vital signs as plain
        // numbers.
        JsonNode triagem = post("/triagens", obj("paciente", ref(paciente), "unidadeDeSaude", ref(unidade), "profissional", ref(novoProfissional()),
                "classificacaoRisco", "AMARELO", "pressaoSistolica", 130, "pressaoDiastolica", 85, "temperatura", 37.5));
        long id = triagem.get("id").asLong();
        // dataHora was not sent, yet the saved triage has it.
        assertTrue(triagem.hasNonNull("dataHora"));
        assertEquals(List.of(id), ids(get("/triagens?unidadeId=" + unidade)));
        assertEquals(List.of(id), ids(get("/triagens/paciente/" + paciente)));
        // The update omits the professional and changes risk and saturation.
        JsonNode atualizada = put("/triagens/" + id, obj("paciente", ref(paciente), "unidadeDeSaude", ref(unidade), "classificacaoRisco", "LARANJA", "saturacao", 93));
        assertEquals("LARANJA", atualizada.get("classificacaoRisco").asText());
        assertEquals(93, get("/triagens/" + id).get("saturacao").asInt());
        // An agenda with no triage answers 404.
        chamar(token(), HttpMethod.GET, "/triagens/agenda/0", null, 404);
        chamar(token(), HttpMethod.DELETE, "/triagens/" + id, null, 200);
        chamar(token(), HttpMethod.GET, "/triagens/" + id, null, 404);
        chamar(token(), HttpMethod.DELETE, "/triagens/" + id, null, 404);
    }

    @Test
    void fluxoDaChegadaAoFimComFilasPorRisco() throws Exception {
        long unidade = novaUnidade();
        long medico = novoProfissional();
        long enfermeira = novoProfissional();
        long espontaneo = novoPaciente(unidade, null);
        long agendado = novoPaciente(unidade, null);
        String u = "/" + unidade;

        // A spontaneous arrival opens an attendance with its own triage record.
        JsonNode chegada = post("/atendimentos/chegada-espontanea", obj("paciente", ref(espontaneo), "unidadeDeSaude", ref(unidade)));
        long a1 = chegada.get("id").asLong();
        assertEquals("AGUARDANDO_TRIAGEM", chegada.get("statusAtual").asText());
        // The triage of a walk-in is marked as not coming from an agenda.
        assertFalse(chegada.get("triagem").get("veioDaAgenda").asBoolean());
        long agenda = criar("/agendas", agenda(agendado, medico, null, unidade, "2027-01-15", "10:00"));
        // The body only names the agenda; patient and unit come from it.
        JsonNode porAgenda = post("/atendimentos/chegada-agenda", obj("id", agenda));
        long a2 = porAgenda.get("id").asLong();
        assertEquals(agendado, porAgenda.get("paciente").get("id").asLong());
        // The triage created on arrival points at the agenda and is marked as coming from it.
        assertEquals(agenda, get("/triagens/agenda/" + agenda).get("agenda").get("id").asLong());
        assertTrue(get("/triagens/agenda/" + agenda).get("veioDaAgenda").asBoolean());
        // The triage queue lists waiting attendances in arrival order.
        assertEquals(List.of(a1, a2), ids(get("/atendimentos/fila-triagem" + u)));

        // Calling to triage sets EM_TRIAGEM and records the professional.
        JsonNode chamado = put("/atendimentos/" + a1 + "/chamar-triagem?profissionalId=" + enfermeira, null);
        assertEquals("EM_TRIAGEM", chamado.get("statusAtual").asText());
        assertEquals(enfermeira, chamado.get("profissionalAtual").get("id").asLong());
        // a1 leaves the triage queue, while the nursing queue still lists both and the called list
        // holds only a1.
        assertEquals(List.of(a2), ids(get("/atendimentos/fila-triagem" + u)));
        assertEquals(List.of(a1, a2), ids(get("/atendimentos/fila-enfermagem" + u)));
        assertEquals(List.of(a1), ids(get("/atendimentos/chamados" + u)));

        // Finishing triage moves to AGUARDANDO_CONSULTA, clears the professional and stores the
        // triage fields sent.
        JsonNode triado = put("/atendimentos/" + a1 + "/finalizar-triagem", obj("classificacaoRisco", "VERDE", "pressaoSistolica", 120));
        assertEquals("AGUARDANDO_CONSULTA", triado.get("statusAtual").asText());
        assertTrue(triado.get("profissionalAtual").isNull());
        assertEquals(120, triado.get("triagem").get("pressaoSistolica").asInt());
        assertEquals(espontaneo, triado.get("triagem").get("paciente").get("id").asLong());
        // a2 is finished straight from waiting, without being called to triage.
        put("/atendimentos/" + a2 + "/finalizar-triagem", obj("classificacaoRisco", "VERMELHO"));
        // VERMELHO outranks VERDE, so a2 comes first in the general medical queue despite arriving
        // later.
        assertEquals(List.of(a2, a1), ids(get("/atendimentos/fila-medica-geral" + u)));
        // Only a2 is in the doctor's own queue: its agenda names him, while walk-in a1 has no
        // professional.
        assertEquals(List.of(a2), ids(get("/atendimentos/fila-medica" + u + "/profissional/" + medico)));

        // With no consultation running the answer is 204.
        chamar(token(), HttpMethod.GET, "/atendimentos/em-consulta/" + medico, null, 204);
        assertEquals("EM_CONSULTA", put("/atendimentos/" + a2 + "/chamar-consulta?profissionalId=" + medico, null).get("statusAtual").asText());
        assertEquals(a2, get("/atendimentos/em-consulta/" + medico).get("id").asLong());
        // a1 left the called list when its triage ended; now only a2 is there.
        assertEquals(List.of(a2), ids(get("/atendimentos/chamados" + u)));
        JsonNode fim = put("/atendimentos/" + a2 + "/finalizar", null);
        assertEquals("FINALIZADO", fim.get("statusAtual").asText());
        assertTrue(fim.hasNonNull("dataHoraFim"));
        // Both completed triages are listed, a2 before a1.
        assertEquals(List.of(a2, a1), ids(get("/atendimentos/triagens-realizadas" + u)));

        // The same patient arrives again, opening a third attendance.
        long a3 = post("/atendimentos/chegada-espontanea", obj("paciente", ref(espontaneo), "unidadeDeSaude", ref(unidade))).get("id").asLong();
        // Releasing from triage closes the attendance at once, with the risk sent stored on its
        // triage.
        JsonNode liberado = put("/atendimentos/" + a3 + "/liberar-triagem", obj("classificacaoRisco", "AZUL"));
        assertEquals("FINALIZADO", liberado.get("statusAtual").asText());
        assertTrue(liberado.hasNonNull("dataHoraFim"));
        assertEquals("AZUL", liberado.get("triagem").get("classificacaoRisco").asText());
        // Unknown attendance, professional or agenda each answer 404.
        chamar(token(), HttpMethod.PUT, "/atendimentos/0/finalizar", null, 404);
        chamar(token(), HttpMethod.PUT, "/atendimentos/" + a1 + "/chamar-consulta?profissionalId=0", null, 404);
        chamar(token(), HttpMethod.POST, "/atendimentos/chegada-agenda", obj("id", 0), 404);
    }
}
