/*
 * Exercises the legacy-patient staging area and its migration into official patients through the
 * HTTP helpers inherited from ApiTest. Records enter staging one at a time or in bulk, and a
 * repeated code updates the staged row already there instead of adding another. Migration then
 * runs in batches of a requested size and reports how many rows were migrated, failed or are still
 * pending. Before each test the pending rows are deleted so counts start at zero, and the spied
 * patient repository is set to throw on save for names starting with "Falha", so a test can watch
 * one row fail and stay pending while the rest migrate.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.doThrow;

import br.com.valsanor.fibrafisio.repository.PacienteLegadoRepository;
import br.com.valsanor.fibrafisio.repository.PacienteRepository;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

/** Staging of legacy records and their migration into patients (J19, J20). */
class MigracaoTest extends ApiTest {

    @Autowired
    private PacienteLegadoRepository pacienteLegadoRepository;
    /** Saving a patient named "Falha..." fails, as a database error would. */
    @MockitoSpyBean
    private PacienteRepository pacienteRepository;

    @BeforeEach
    void semPendentesAntigos() {
        // Deletes only rows not yet migrated, so pending rows left by earlier tests can't inflate
        // the pending counts; migrated rows stay, so checks on the full listing filter by code or
        // look only at the migradoParaOficial flag.
        pacienteLegadoRepository.deleteAll(pacienteLegadoRepository.findByMigradoParaOficialFalse(Pageable.unpaged()));
        // The repository is a spy, so saves of every other patient go through for real; only a
        // non-null name beginning with "Falha" throws, which makes a single row fail partway
        // through a batch.
        doThrow(new IllegalStateException("falha de banco")).when(pacienteRepository)
                .save(argThat(p -> p.getNome() != null && p.getNome().startsWith("Falha")));
    }

    /**
     * Sends the batch size and an optional map from a legacy unit label to a unit id, requires
     * 200, and returns the summary sentence as text.
     */
    private String migrar(int tamanhoLote, Map<String, Long> mapeamento) throws Exception {
        return chamar(token(), HttpMethod.POST, "/api/migracao/pacientes", obj("tamanhoLote", tamanhoLote, "mapeamentoUbs", mapeamento), 200).asText();
    }

    /**
     * Requires exactly one search hit, so a patient migrated twice fails here with the CPF as the
     * message.
     */
    private JsonNode pacienteDoCpf(String cpf) throws Exception {
        JsonNode achados = get("/pacientes/buscar?termo=" + cpf);
        assertEquals(1, achados.size(), cpf);
        return achados.get(0);
    }

    @Test
    void cargaNaAreaDeEsperaAtualizaCodigoRepetido() throws Exception {
        // A unique code keeps this test's staged rows apart from those of other tests sharing the
        // database.
        String codigo = "L" + unico();
        long id = post("/migracao/pacientes/carga-unica", obj("usuario", obj("codigo", codigo, "nome", "Maria"))).get("idInterno").asLong();
        // The same record wrapped under "paciente" instead of "usuario" gets 400, so the wrapper
        // key is part of the request format.
        chamar(token(), HttpMethod.POST, "/migracao/pacientes/carga-unica", obj("paciente", obj("codigo", codigo)), 400);
        // The bulk load repeats the first code with a new name. The reply still counts three, yet
        // below only one row carries that code, with the original idInterno and the new name, so
        // the repeat updated in place.
        String resposta = post("/migracao/pacientes/carga-lote", List.of(obj("codigo", codigo + "b"), obj("codigo", codigo + "c"),
                obj("codigo", codigo, "nome", "Maria da Silva"))).asText();
        assertEquals("3 pacientes importados para staging com sucesso!", resposta);

        List<JsonNode> comCodigo = get("/migracao/pacientes").findParents("codigo").stream()
                .filter(l -> l.get("codigo").asText().equals(codigo)).toList();
        assertEquals(1, comCodigo.size());
        assertEquals(id, comCodigo.get(0).get("idInterno").asLong());
        assertEquals("Maria da Silva", comCodigo.get(0).get("nome").asText());
        // Three pending are the updated row plus the "b" and "c" codes; this holds only because
        // the @BeforeEach cleared older pending rows.
        assertEquals(3, get("/migracao/pacientes/pendentes").size());
    }

    @Test
    void migracaoEmLotesComEnumsUnidadesEFalhaPendente() throws Exception {
        long mapeada = novaUnidade();
        String cnes = unico();
        long peloCnes = criar("/unidades", obj("nome", "UBS Sul", "cnes", cnes));
        String k = unico();
        // "1" plus the last 10 characters of the unique value gives an 11-character CPF; the CNS
        // below is "8", 10 characters and "0000", 15 in all.
        String cpf1 = "1" + k.substring(k.length() - 10);
        String cpf2 = "2" + k.substring(k.length() - 10);
        String cns = "8" + k.substring(k.length() - 10) + "0000";
        // The first record fills every legacy field in its text form, the second has an unreadable
        // date, an unknown sex and a unit given by CNES, and the third has only code and name.
        post("/migracao/pacientes/carga-lote", List.of(
                obj("codigo", "A" + k, "nome", "Ana Legado", "cpf", cpf1, "cns", cns, "telefone", "(84) 3333-0000",
                        "telefone_celular", "(84) 99999-0000", "telefone_contato", "(84) 98888-0000", "data_nascimento", "02/05/1980",
                        "sexo", "feminino", "estado_civil", "União Estável", "raca_cor", "Parda", "grau_escolaridade", "Ensino médio completo",
                        "endereco_logradouro", "Rua B", "endereco_numero", "10", "endereco_bairro", "Alecrim", "endereco_cep", "59000-000",
                        "endereco_municipio", "Natal", "unidade_saude_referencia", "UBS-A"),
                obj("codigo", "B" + k, "nome", "Bia Legado", "cpf", cpf2, "data_nascimento", "não informado", "sexo", "X",
                        "unidade_saude_referencia", cnes),
                obj("codigo", "C" + k, "nome", "Caio Legado")));
        // Only "UBS-A" is mapped; the second record's unit is found by the CNES of the unit
        // created above.
        Map<String, Long> mapeamento = Map.of("UBS-A", mapeada);

        // Three pending rows with a batch size of 2: the first call migrates two and leaves one,
        // and the second call takes the last one.
        assertEquals("Migração concluída: 2 migrados, 0 com falha, 1 pendentes.", migrar(2, mapeamento));
        assertEquals("Migração concluída: 1 migrados, 0 com falha, 0 pendentes.", migrar(2, mapeamento));
        assertTrue(get("/migracao/pacientes").findValuesAsText("migradoParaOficial").stream().allMatch("true"::equals));

        JsonNode ana = pacienteDoCpf(cpf1);
        assertEquals("Ana Legado", ana.get("nome").asText());
        assertEquals(cns, ana.get("cns").asText());
        assertEquals("(84) 3333-0000", ana.get("telefone").asText());
        assertEquals("(84) 99999-0000", ana.get("telefone2").asText());
        assertEquals("(84) 98888-0000", ana.get("telefone3").asText());
        // "02/05/1980" is read as day/month/year and comes back as ISO 1980-05-02.
        assertEquals("1980-05-02", ana.get("dataNascimento").asText());
        assertEquals("FEMININO", ana.get("sexo").asText());
        // Free-text values reach the enums uppercased, without accents and with underscores for
        // spaces: "União Estável" becomes UNIAO_ESTAVEL.
        assertEquals("UNIAO_ESTAVEL", ana.get("estadoCivil").asText());
        assertEquals("PARDA", ana.get("racaCor").asText());
        assertEquals("ENSINO_MEDIO_COMPLETO", ana.get("grauEscolaridade").asText());
        assertEquals("Rua B", ana.get("endereco").get("rua").asText());
        assertEquals("Natal", ana.get("endereco").get("municipio").asText());
        assertEquals(mapeada, ana.get("unidadeDeSaude").get("id").asLong());
        JsonNode bia = pacienteDoCpf(cpf2);
        // Values that can't be converted become null; the row still migrates instead of failing.
        assertTrue(bia.get("dataNascimento").isNull());
        assertTrue(bia.get("sexo").isNull());
        assertEquals(peloCnes, bia.get("unidadeDeSaude").get("id").asLong());

        post("/migracao/pacientes/carga-unica", obj("usuario", obj("codigo", "F" + k, "nome", "Falha Legado")));
        post("/migracao/pacientes/carga-unica", obj("usuario", obj("codigo", "D" + k, "nome", "Davi Legado")));
        // With a batch of 10 and no mapping, both new rows are tried. The "Falha" one throws,
        // counts as a failure and also as pending, so a failed row stays in staging for a later
        // run.
        assertEquals("Migração concluída: 1 migrados, 1 com falha, 1 pendentes.", migrar(10, null));
        assertEquals(List.of("F" + k), get("/migracao/pacientes/pendentes").findValuesAsText("codigo"));
    }
}
