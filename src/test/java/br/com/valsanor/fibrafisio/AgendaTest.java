/*
 * Integration tests over the HTTP API, built on ApiTest helpers that create units, patients,
 * professionals and admins and make calls naming the expected HTTP status. They cover agenda CRUD
 * with the dashboard aggregates, the unit filter driven by the caller's permissions, and the
 * waiting list ordered by entry and filtered by status. Each test creates its own units and a
 * unique status text, so data left by other tests does not shift the counts.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Agendas with their dashboard, the unit permission rule and the waiting list (J12, J22). */
class AgendaTest extends ApiTest {

    @Test
    void agendaCrudPorDataDashboardEvolucoesEPagamento() throws Exception {
        long unidade = novaUnidade();
        long paciente = novoPaciente(unidade, null);
        long profissional = novoProfissional();
        long procedimento = criar("/procedimentos", obj("descricao", "Pilates"));
        // A new agenda sent without an explicit status is expected to come back as AGENDADO.
        JsonNode criada = post("/agendas", agenda(paciente, profissional, procedimento, unidade, "2027-03-10", "09:15"));
        assertEquals("AGENDADO", criada.get("status").asText());
        long id = criada.get("id").asLong();
        Map<String, Object> cancelada = agenda(paciente, profissional, procedimento, unidade, "2027-03-10", "09:45");
        // Sent in lower case on purpose: the dashboard later counts it under CANCELADO, so the
        // stored status is expected in upper case.
        cancelada.put("status", "cancelado");
        post("/agendas", cancelada);
        long semProcedimento = criar("/agendas", agenda(paciente, profissional, null, unidade, "2027-04-02", "14:00"));
        post("/agendas", agenda(paciente, profissional, procedimento, unidade, "2027-05-01", "10:00"));

        // The range March 1 to April 30 takes both March agendas and the April one but not the May
        // one: two AGENDADO and one CANCELADO.
        JsonNode painel = get("/agendas/dashboard?startDate=2027-03-01&endDate=2027-04-30&unidadeId=" + unidade);
        assertEquals(mapper.readTree("{\"AGENDADO\":2,\"CONFIRMADO\":0,\"AGUARDANDO\":0,\"REALIZADO\":0,\"CANCELADO\":1}"), painel.get("kpis"));
        // The agenda without a procedure is grouped as "Sem Especialidade", and the cancelled one
        // still counts under Pilates, giving 2.
        assertEquals(mapper.readTree("{\"Pilates\":2,\"Sem Especialidade\":1}"), painel.get("especialidades"));
        // Peak hours are grouped by hour, so 09:15 and 09:45 both land in "09:00".
        assertEquals(mapper.readTree("{\"09:00\":2,\"14:00\":1}"), painel.get("horariosPico"));
        // Month keys are unpadded month numbers: March has one AGENDADO and one CANCELADO, April
        // one AGENDADO.
        assertEquals(mapper.readTree("{\"3\":{\"AGENDADO\":1,\"CANCELADO\":1},\"4\":{\"AGENDADO\":1}}"), painel.get("mensal"));

        assertEquals(2, get("/agendas/data?data=2027-03-10&unidadeId=" + unidade).size());
        // Only ISO dates are accepted in the data parameter, so dd/MM/yyyy gets 400.
        chamar(token(), HttpMethod.GET, "/agendas/data?data=10/03/2027&unidadeId=" + unidade, null, 400);
        // These listings have no date filter, so all four agendas, including the May one, come
        // back.
        assertEquals(4, get("/agendas/paciente/" + paciente).size());
        assertEquals(4, get("/agendas/profissional/" + profissional).size());

        long evolucao = criar("/evolucoes", obj("descricao", "Sem dor"));
        // The list holds one real id and 0, and only one evolution ends up linked, so the unknown
        // 0 is expected to be dropped rather than fail the request.
        assertEquals(1, put("/agendas/" + id + "/evolucoes", List.of(evolucao, 0)).get("evolucoes").size());
        assertEquals(evolucao, get("/evolucoes/agenda/" + id).get(0).get("id").asLong());
        long forma = criar("/forma-pagamentos", obj("descricao", "Dinheiro"));
        assertEquals(forma, put("/agendas/" + id + "/forma-pagamento/" + forma, null).get("formaPagamento").get("id").asLong());
        // An unknown payment-method id and an unknown agenda id both answer 404.
        chamar(token(), HttpMethod.PUT, "/agendas/" + id + "/forma-pagamento/0", null, 404);
        chamar(token(), HttpMethod.PUT, "/agendas/0/evolucoes", List.of(evolucao), 404);

        Map<String, Object> confirmada = agenda(paciente, profissional, procedimento, unidade, "2027-03-11", "08:00");
        confirmada.put("status", "CONFIRMADO");
        JsonNode atualizada = put("/agendas/" + id, confirmada);
        assertEquals("CONFIRMADO", atualizada.get("status").asText());
        // The full PUT also moves the date, so reading the agenda back shows 2027-03-11.
        assertEquals("2027-03-11", get("/agendas/" + id).get("data").asText());
        chamar(token(), HttpMethod.DELETE, "/agendas/" + semProcedimento, null, 200);
        chamar(token(), HttpMethod.GET, "/agendas/" + semProcedimento, null, 404);
        // After the first delete, both the read and the repeated delete answer 404.
        chamar(token(), HttpMethod.DELETE, "/agendas/" + semProcedimento, null, 404);
    }

    @Test
    void unidadesSeguemAPermissaoDoAdministrador() throws Exception {
        long minha = novaUnidade();
        long outra = novaUnidade();
        long profissional = novoProfissional();
        // Same date and professional in two units, so the date query results differ only by unit.
        long naMinha = criar("/agendas", agenda(novoPaciente(minha, null), profissional, null, minha, "2027-02-03", "08:00"));
        long naOutra = criar("/agendas", agenda(novoPaciente(outra, null), profissional, null, outra, "2027-02-03", "08:00"));
        // A non-master admin linked only to the first unit.
        String admin = novoAdmin(false, List.of(minha));

        String url = "/agendas/data?data=2027-02-03&unidadeId=";
        assertEquals(List.of(naMinha), ids(chamar(admin, HttpMethod.GET, url + minha, null, 200)));
        // An explicit unit outside the admin's list is refused with 403.
        chamar(admin, HttpMethod.GET, url + outra, null, 403);
        // Unit 0 for this admin means its own units only, so the other unit's agenda is left out.
        assertEquals(List.of(naMinha), ids(chamar(admin, HttpMethod.GET, url + 0, null, 200)));
        // A non-master admin with no units gets an empty list, not an error.
        assertEquals(0, chamar(novoAdmin(false, List.of()), HttpMethod.GET, url + 0, null, 200).size());
        // The default token sees both units, and containsAll allows agendas that other tests
        // created on the same date.
        assertTrue(ids(get(url + 0)).containsAll(List.of(naMinha, naOutra)));
    }

    @Test
    void listaDeEsperaPorUnidadeEStatus() throws Exception {
        long unidade = novaUnidade();
        // The unique suffix keeps entries from other tests out of the status counts.
        String status = "AGUARDANDO " + unico();
        long primeiro = post("/lista-espera", obj("paciente", ref(novoPaciente(unidade, null)), "status", status)).get("id").asLong();
        JsonNode segundo = post("/lista-espera", obj("paciente", ref(novoPaciente(unidade, null)), "status", status));
        // dataEntrada is filled in by the server, since the request did not send it.
        assertTrue(segundo.hasNonNull("dataEntrada"));
        long idSegundo = segundo.get("id").asLong();
        // This patient belongs to another unit, so the entry counts in the status query but not in
        // the unit listing.
        post("/lista-espera", obj("paciente", ref(novoPaciente(novaUnidade(), null)), "status", status));

        // The unit listing follows entry order, so the first entry comes before the second.
        assertEquals(List.of(primeiro, idSegundo), ids(get("/lista-espera?unidadeId=" + unidade)));
        assertEquals(3, get("/lista-espera/status/" + status).size());
        // The status results start with the oldest entry.
        assertEquals(primeiro, get("/lista-espera/status/" + status).get(0).get("id").asLong());

        JsonNode agendado = put("/lista-espera/" + primeiro, obj("paciente", segundo.get("paciente"), "status", "AGENDADO"));
        assertEquals("AGENDADO", agendado.get("status").asText());
        // Setting the first entry to AGENDADO takes it out of the status query, leaving 2.
        assertEquals(2, get("/lista-espera/status/" + status).size());
        chamar(token(), HttpMethod.DELETE, "/lista-espera/" + idSegundo, null, 200);
        chamar(token(), HttpMethod.DELETE, "/lista-espera/" + idSegundo, null, 404);
        // Updating the deleted id also answers 404.
        chamar(token(), HttpMethod.PUT, "/lista-espera/" + idSegundo, obj("status", "x"), 404);
    }
}
