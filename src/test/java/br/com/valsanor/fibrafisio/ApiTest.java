/*
 * Gives the API tests one shared Spring context, reached through MockMvc, plus an in-process HTTP
 * receiver whose address is injected into the program's outbound URL properties before the context
 * starts. Subclasses call chamar directly or through get, post, put and criar, which send the
 * master token from token() and expect status 200. token() creates the master administrator once
 * through the service and keeps its login token in a static field, so later requests of any
 * subclass reuse it. Builders such as obj, ref and agenda return plain maps that the context's
 * ObjectMapper turns into request bodies, and unico() keeps names and codes distinct.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.valsanor.fibrafisio.dto.AdministradorDTO;
import br.com.valsanor.fibrafisio.repository.AdministradorRepository;
import br.com.valsanor.fibrafisio.service.AdministradorService;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base of the tests: the whole program (PostgreSQL of application.properties) driven over HTTP
 * with MockMvc, and a local receiver that plays the bot's webhook and the IDS server.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    /** Records every request; webhooks answer {@link #status}, /ids/token checks the secret. */
    static class Receptor {
        /**
         * Each request is kept as "path body", e.g. "/webhook/agenda {...}"; a copy-on-write list
         * because the server's thread adds while the test thread reads.
         */
        final List<String> recebidos = new CopyOnWriteArrayList<>();
        /**
         * Volatile so a status set by a test is seen by the server's thread; it applies to every
         * path except /ids/token and starts at 200.
         */
        volatile int status = 200;
        final HttpServer server;

        Receptor() {
            try {
                // Port 0 lets the system pick a free port, read back in url(); backlog 0 keeps the
                // system default.
                server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            } catch (IOException e) {
                // Rethrown unchecked so the constructor can run from the static field initializer.
                throw new UncheckedIOException(e);
            }
            // One handler on the root context serves every path.
            server.createContext("/", ex -> {
                String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = ex.getRequestURI().getPath();
                recebidos.add(path + " " + corpo);
                boolean ids = path.equals("/ids/token");
                // /ids/token answers 200 only when the form body carries the same secret
                // registered in servidoresDeFora, otherwise 401; any other path answers the
                // current status.
                int st = ids ? (corpo.contains("client_secret=segredo-teste") ? 200 : 401) : status;
                // A granted token is a fresh random UUID, so each grant returns a new value; every
                // other answer, a 401 included, is an empty JSON object.
                byte[] resp = (st == 200 && ids ? "{\"access_token\":\"" + UUID.randomUUID() + "\"}" : "{}").getBytes();
                // The length must be declared before the body is written; close then ends the
                // exchange so the caller receives its answer.
                ex.sendResponseHeaders(st, resp.length);
                ex.getResponseBody().write(resp);
                ex.close();
            });
            // Started in the constructor, so the port is bound before any property supplier asks
            // for it.
            server.start();
        }

        String url(String path) {
            return "http://localhost:" + server.getAddress().getPort() + path;
        }
    }

    /**
     * Static so it exists before the context is built and is shared by every subclass; this class
     * never clears recebidos, so it accumulates requests across tests.
     */
    static final Receptor RECEPTOR = new Receptor();
    /**
     * Null until the first token() call.
     */
    private static String tokenMaster;

    @DynamicPropertySource
    static void servidoresDeFora(DynamicPropertyRegistry registry) {
        // Each outbound URL gets its own path, so entries in recebidos show which one the program
        // called.
        registry.add("whatsapp.webhook.url", () -> RECEPTOR.url("/webhook/agenda"));
        registry.add("whatsapp.webhook.evento.url", () -> RECEPTOR.url("/webhook/evento"));
        registry.add("ids.auth.url", () -> RECEPTOR.url("/ids/token"));
        registry.add("ids.client-secret", () -> "segredo-teste");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected ObjectMapper mapper;
    @Autowired
    private AdministradorService administradorService;
    /**
     * A spy wraps the real repository, so calls still reach the database while tests can stub or
     * verify them.
     */
    @MockitoSpyBean
    protected AdministradorRepository administradorRepository;

    /**
     * nanoTime in decimal, used as a suffix so repeated runs against the same database don't clash
     * on names, CNES or CNS values.
     */
    protected static String unico() {
        return Long.toString(System.nanoTime());
    }

    /** A JSON object from name/value pairs. */
    protected static Map<String, Object> obj(Object... pares) {
        // Insertion order is kept so fields serialize in the order given; a repeated name keeps
        // its last value, and an odd argument count fails on the missing value. Example: obj("id",
        // 5) gives {"id":5}.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) {
            map.put((String) pares[i], pares[i + 1]);
        }
        return map;
    }

    protected static Map<String, Object> ref(long id) {
        return obj("id", id);
    }

    /** Sends the request (token may be null), checks the status and returns the answer (JSON, or its text). */
    protected JsonNode chamar(String token, HttpMethod metodo, String url, Object corpo, int status) throws Exception {
        MockHttpServletRequestBuilder req = MockMvcRequestBuilders.request(metodo, url);
        if (token != null) {
            req.header("Authorization", "Bearer " + token);
        }
        if (corpo != null) {
            // A String body is sent verbatim, which lets a test send back JSON it read; anything
            // else is serialized with the context's mapper.
            req.contentType(MediaType.APPLICATION_JSON).content(corpo instanceof String s ? s : mapper.writeValueAsString(corpo));
        }
        MvcResult resultado = mvc.perform(req).andReturn();
        String resposta = resultado.getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The failure message carries method, URL and body, e.g. "GET /pacientes/9 -> {...}".
        assertEquals(status, resultado.getResponse().getStatus(), metodo + " " + url + " -> " + resposta);
        // Only bodies opening with { or [ are parsed; anything else, an empty body included, comes
        // back as a TextNode, whose path() lookups give missing nodes.
        return resposta.startsWith("{") || resposta.startsWith("[") ? mapper.readTree(resposta) : TextNode.valueOf(resposta);
    }

    /** The token of a master administrator, saved as the first one of a new database is. */
    protected String token() throws Exception {
        // Saved through the service rather than HTTP, since no token exists yet to authorize POST
        // /administradores.
        if (tokenMaster == null) {
            AdministradorDTO master = new AdministradorDTO();
            master.setNome("master" + unico());
            master.setSenha("s3nha");
            master.setMaster(true);
            administradorService.save(master);
            tokenMaster = login(master.getNome(), "s3nha", 200);
        }
        return tokenMaster;
    }

    protected JsonNode get(String url) throws Exception {
        return chamar(token(), HttpMethod.GET, url, null, 200);
    }

    protected JsonNode post(String url, Object corpo) throws Exception {
        return chamar(token(), HttpMethod.POST, url, corpo, 200);
    }

    protected JsonNode put(String url, Object corpo) throws Exception {
        return chamar(token(), HttpMethod.PUT, url, corpo, 200);
    }

    protected long criar(String url, Object corpo) throws Exception {
        // A response without id makes get return null, and this throws.
        return post(url, corpo).get("id").asLong();
    }

    protected String login(String nome, String senha, int status) throws Exception {
        // path rather than get: a login expected to fail, e.g. with 401, yields an empty string
        // instead of throwing.
        return chamar(null, HttpMethod.POST, "/auth/login", obj("nome", nome, "senha", senha), status).path("token").asText();
    }

    /** Creates an administrator with a unique name and returns its token. */
    protected String novoAdmin(boolean master, List<Long> unidadesIds) throws Exception {
        String nome = "admin" + unico();
        // The master token authorizes the creation; the new admin then logs in with its own
        // password.
        chamar(token(), HttpMethod.POST, "/administradores", obj("nome", nome, "senha", "s3nha", "master", master, "unidadesIds", unidadesIds), 200);
        return login(nome, "s3nha", 200);
    }

    protected long novaUnidade() throws Exception {
        return criar("/unidades", obj("nome", "UBS " + unico(), "cnes", unico()));
    }

    protected long novoPaciente(long unidadeId, String telefone2) throws Exception {
        return criar("/pacientes", obj("nome", "Paciente " + unico(), "telefone2", telefone2, "unidadeDeSaude", ref(unidadeId)));
    }

    protected long novoProfissional() throws Exception {
        return criar("/profissionais", obj("nome", "Prof " + unico()));
    }

    /** The body of an agenda; procedimento may be null. */
    protected static Map<String, Object> agenda(long paciente, long profissional, Long procedimento, long unidade, String data, String hora) {
        // Patient, professional and unit go as nested id references, date and time as strings.
        Map<String, Object> corpo = obj("paciente", ref(paciente), "profissional", ref(profissional),
                "unidadeDeSaude", ref(unidade), "data", data, "horarioInicio", hora);
        // The key is left out entirely rather than sent as null.
        if (procedimento != null) {
            corpo.put("procedimento", ref(procedimento));
        }
        return corpo;
    }

    /** The ids of a JSON list, in order. */
    protected static List<Long> ids(JsonNode lista) {
        List<Long> ids = new ArrayList<>();
        // Array order is kept; an item without id throws.
        lista.forEach(item -> ids.add(item.get("id").asLong()));
        return ids;
    }
}
