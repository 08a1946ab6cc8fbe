/*
 * Exercises the registration endpoints end to end: each test creates its own records with unique
 * values, reads, updates and lists them, links related records, and mostly ends by deleting and
 * checking that the record is gone. Calls carry the master token from ApiTest, except the patient
 * checks that leave it out and expect 403. apagar is the shared ending, one delete followed by
 * three requests that must answer 404.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** Units, professionals, convênios, procedures, evoluções, payment forms, groups, patients (J4-J11). */
class CadastrosTest extends ApiTest {

    /**
     * Proves a deletion for read, update and a second delete. The PUT body holds both nome and
     * descricao so the same body fits resources named by either field.
     */
    private void apagar(String url) throws Exception {
        chamar(token(), HttpMethod.DELETE, url, null, 200);
        chamar(token(), HttpMethod.GET, url, null, 404);
        chamar(token(), HttpMethod.PUT, url, obj("nome", "x", "descricao", "x"), 404);
        chamar(token(), HttpMethod.DELETE, url, null, 404);
    }

    @Test
    void unidadeComProcedimentoEProfissional() throws Exception {
        // Opening and closing hours are sent as "HH:mm" strings and read back in the same form.
        long id = criar("/unidades", obj("nome", "UBS Centro", "cnes", "1234567", "horarioAbertura", "07:00", "horarioFechamento", "17:00"));
        assertEquals("07:00", get("/unidades/" + id).get("horarioAbertura").asText());
        // The update resends cnes along with the new name.
        assertEquals("UBS Norte", put("/unidades/" + id, obj("nome", "UBS Norte", "cnes", "1234567")).get("nome").asText());
        long procedimento = criar("/procedimentos", obj("descricao", "Fisioterapia motora"));
        long profissional = novoProfissional();
        // Link endpoints take no body; the ids in the path are enough.
        put("/unidades/" + id + "/procedimentos/" + procedimento, null);
        put("/unidades/" + id + "/profissionais/" + profissional, null);
        JsonNode lida = get("/unidades/" + id);
        // Index 0 works because the fresh unit has exactly one linked procedure and one
        // professional.
        assertEquals(procedimento, lida.get("procedimentos").get(0).get("id").asLong());
        assertEquals(profissional, lida.get("profissionais").get(0).get("id").asLong());
        assertTrue(get("/unidades").findValuesAsText("nome").contains("UBS Norte"));
        // Id 0 on either side gives 404, whether the missing record is the procedure or the unit.
        chamar(token(), HttpMethod.PUT, "/unidades/" + id + "/procedimentos/0", null, 404);
        chamar(token(), HttpMethod.PUT, "/unidades/0/profissionais/" + profissional, null, 404);
        apagar("/unidades/" + id);
        long daAdmin = novaUnidade();
        long admin = criar("/administradores", obj("nome", "admin" + unico(), "senha", "s3nha", "unidadesIds", List.of(daAdmin)));
        // findValuesAsText collects every "id" at any depth; the new unit has no linked procedures
        // or professionals, so the list holds only the unit's own id.
        assertEquals(List.of(Long.toString(daAdmin)), get("/unidades/admin/" + admin).findValuesAsText("id"));
    }

    @Test
    void profissionalCrudEPorUnidade() throws Exception {
        long id = novoProfissional();
        long unidade = novaUnidade();
        put("/unidades/" + unidade + "/profissionais/" + id, null);
        assertEquals("Dra. Rita", put("/profissionais/" + id, obj("nome", "Dra. Rita")).get("nome").asText());
        // The listing by unit reflects the rename made just before.
        assertEquals("Dra. Rita", get("/profissionais/unidade/" + unidade).get(0).get("nome").asText());
        assertTrue(get("/profissionais").findValuesAsText("id").contains(Long.toString(id)));
        // The unit holding the link is deleted before the professional.
        chamar(token(), HttpMethod.DELETE, "/unidades/" + unidade, null, 200);
        apagar("/profissionais/" + id);
    }

    @Test
    void convenioComSeusProcedimentos() throws Exception {
        long id = criar("/convenios", obj("descricao", "SUS"));
        assertEquals("SUS 2", put("/convenios/" + id, obj("descricao", "SUS 2")).get("descricao").asText());
        // Here the convênio is given as a flat convenioId, and is read back through the convênio's
        // procedure listing.
        long procedimento = criar("/procedimentos", obj("descricao", "Fisioterapia motora", "convenioId", id));
        assertEquals(procedimento, get("/convenios/" + id + "/procedimentos").get(0).get("id").asLong());
        assertEquals("SUS 2", get("/convenios/" + id).get("descricao").asText());
        // The procedure is removed before its convênio.
        chamar(token(), HttpMethod.DELETE, "/procedimentos/" + procedimento, null, 200);
        apagar("/convenios/" + id);
    }

    @Test
    void procedimentoPeloDtoComEvolucaoEUnidade() throws Exception {
        long convenio = criar("/convenios", obj("descricao", "Particular"));
        long id = criar("/procedimentos", obj("descricao", "Fisioterapia motora", "convenioId", convenio));
        JsonNode atualizado = put("/procedimentos/" + id, obj("descricao", "Pilates", "convenioId", convenio));
        assertEquals("Pilates", atualizado.get("descricao").asText());
        // The request sent convenioId, but the answer carries a nested convenio object with that
        // id.
        assertEquals(convenio, atualizado.get("convenio").get("id").asLong());
        long evolucao = criar("/evolucoes", obj("descricao", "Melhora da marcha"));
        put("/procedimentos/" + id + "/evolucoes/" + evolucao, null);
        assertEquals(evolucao, get("/procedimentos/" + id).get("evolucoes").get(0).get("id").asLong());
        long unidade = novaUnidade();
        put("/unidades/" + unidade + "/procedimentos/" + id, null);
        assertEquals(id, get("/procedimentos/unidade/" + unidade).get(0).get("id").asLong());
        chamar(token(), HttpMethod.PUT, "/procedimentos/" + id + "/evolucoes/0", null, 404);
        // An unknown convênio on create answers 404, not a validation error.
        chamar(token(), HttpMethod.POST, "/procedimentos", obj("descricao", "x", "convenioId", 0), 404);
    }

    @Test
    void evolucaoCrudPorProcedimento() throws Exception {
        long procedimento = criar("/procedimentos", obj("descricao", "RPG"));
        // Unlike convenioId above, the evolução names its procedure through a nested reference.
        long id = criar("/evolucoes", obj("descricao", "Dor 7/10", "procedimento", ref(procedimento)));
        assertEquals("Dor 3/10", put("/evolucoes/" + id, obj("descricao", "Dor 3/10", "procedimento", ref(procedimento))).get("descricao").asText());
        assertEquals(id, get("/evolucoes/procedimento/" + procedimento).get(0).get("id").asLong());
        assertTrue(get("/evolucoes").findValuesAsText("descricao").contains("Dor 3/10"));
        apagar("/evolucoes/" + id);
    }

    @Test
    void formaDePagamentoCrud() throws Exception {
        long id = criar("/forma-pagamentos", obj("descricao", "Pix"));
        assertEquals("Cartão", put("/forma-pagamentos/" + id, obj("descricao", "Cartão")).get("descricao").asText());
        assertTrue(get("/forma-pagamentos").findValuesAsText("descricao").contains("Cartão"));
        apagar("/forma-pagamentos/" + id);
    }

    @Test
    void grupoComNomeRepetidoConflita() throws Exception {
        String nome = "Hipertensos " + unico();
        long id = criar("/grupos-pacientes", obj("nome", nome, "descricao", "HAS"));
        // A second group with the same name is refused with 409.
        chamar(token(), HttpMethod.POST, "/grupos-pacientes", obj("nome", nome), 409);
        // Keeping the same name on the same group is accepted, so the uniqueness check excludes
        // the group itself.
        assertEquals("HA", put("/grupos-pacientes/" + id, obj("nome", nome, "descricao", "HA")).get("descricao").asText());
        assertTrue(get("/grupos-pacientes").findValuesAsText("nome").contains(nome));
        apagar("/grupos-pacientes/" + id);
    }

    @Test
    void pacienteBuscasPaginasEExportacao() throws Exception {
        long unidade = novaUnidade();
        long outra = novaUnidade();
        long grupo = criar("/grupos-pacientes", obj("nome", "Gestantes " + unico()));
        String cns = unico();
        // Example: cns "123456789012345" gives cpf "56789012345" and the formatted
        // "567.890.123-45"; it needs unico() to return at least 11 digits.
        String cpf = cns.substring(cns.length() - 11);
        String cpfFormatado = cpf.substring(0, 3) + "." + cpf.substring(3, 6) + "." + cpf.substring(6, 9) + "-" + cpf.substring(9);
        // The name embeds cns, so the lowercase name search below matches this patient alone.
        Object corpo = obj("nome", "Zélia Souza " + cns, "cpf", cpfFormatado, "cns", cns, "dataNascimento", "1980-05-02",
                "sexo", "FEMININO", "racaCor", "PARDA", "endereco", obj("rua", "Rua A", "bairro", "Centro", "complemento", "casa"),
                "unidadeDeSaude", ref(unidade), "grupos", List.of(ref(grupo)));
        JsonNode criado = chamar(token(), HttpMethod.POST, "/pacientes", corpo, 200);
        long id = criado.get("id").asLong();
        assertEquals("FEMININO", criado.get("sexo").asText());
        // A patient in another unit, for the filter checks that follow.
        novoPaciente(outra, null);

        JsonNode pagina = get("/pacientes?unidadeId=" + unidade);
        // The unit is new, so its page holds exactly this patient; counts sit under
        // page.totalElements.
        assertEquals(1, pagina.get("page").get("totalElements").asInt());
        assertEquals(id, pagina.get("content").get(0).get("id").asLong());
        // unidadeId=0 lists across units, so at least both patients count, while size=1 limits the
        // content to one.
        JsonNode todas = get("/pacientes?unidadeId=0&size=1");
        assertTrue(todas.get("page").get("totalElements").asInt() >= 2);
        assertEquals(1, todas.get("content").size());

        // The raw cpf, the formatted cpf, the cns and the lowercase name must each find exactly
        // this patient.
        for (String termo : List.of(cpf, cpfFormatado, cns, "zélia souza " + cns)) {
            JsonNode achados = chamar(token(), HttpMethod.GET, "/pacientes/buscar?termo=" + termo + "&unidadeId=" + unidade, null, 200);
            assertEquals(1, achados.size(), termo);
            assertEquals(id, achados.get(0).get("id").asLong(), termo);
        }
        // The same cpf filtered by the other unit finds nothing, and with no unit it finds the one
        // patient.
        assertEquals(0, chamar(token(), HttpMethod.GET, "/pacientes/buscar?termo=" + cpf + "&unidadeId=" + outra, null, 200).size());
        assertEquals(1, chamar(token(), HttpMethod.GET, "/pacientes/buscar?termo=" + cpf, null, 200).size());

        // Without a token the answer is 403, for read, list and create alike.
        chamar(null, HttpMethod.GET, "/pacientes/" + id, null, 403);
        chamar(null, HttpMethod.GET, "/pacientes?unidadeId=0", null, 403);
        chamar(null, HttpMethod.POST, "/pacientes", corpo, 403);
        // The group summary returns the cpf in its formatted form.
        JsonNode resumo = chamar(token(), HttpMethod.GET, "/pacientes/grupo/" + grupo, null, 200).get(0);
        assertEquals(cpfFormatado, resumo.get("cpf").asText());
        // The export includes the nested address and the unit's name.
        JsonNode exportado = chamar(token(), HttpMethod.GET, "/pacientes/exportar?unidadeId=" + unidade, null, 200).get(0);
        assertEquals("Rua A", exportado.get("endereco").get("rua").asText());
        assertTrue(exportado.get("unidadeDeSaude").get("nome").asText().startsWith("UBS"));

        // The body of a read, sent back, is read again.
        JsonNode lido = chamar(token(), HttpMethod.GET, "/pacientes/" + id, null, 200);
        ((ObjectNode) lido).put("nomeMae", "Maria");
        // The edited read body goes back as a raw string; groups and address must survive the
        // round trip.
        JsonNode atualizado = chamar(token(), HttpMethod.PUT, "/pacientes/" + id, lido.toString(), 200);
        assertEquals("Maria", atualizado.get("nomeMae").asText());
        assertEquals(grupo, atualizado.get("grupos").get(0).get("id").asLong());
        assertFalse(atualizado.get("endereco").isNull());

        // After deletion, read, update and a second delete all answer 404.
        chamar(token(), HttpMethod.DELETE, "/pacientes/" + id, null, 200);
        chamar(token(), HttpMethod.GET, "/pacientes/" + id, null, 404);
        chamar(token(), HttpMethod.PUT, "/pacientes/" + id, corpo, 404);
        chamar(token(), HttpMethod.DELETE, "/pacientes/" + id, null, 404);
    }
}
