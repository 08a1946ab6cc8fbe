/*
 * Checks that the application context starts, administrator CRUD over HTTP, and JWT login guarding
 * the other routes. Creating an administrator without a token is refused until the count on
 * ApiTest's administradorRepository is stubbed to 0. After that, the token from token() authorises
 * the calls. The test reads the jwt.secret property to sign an expired token with the right key,
 * and signs a second one with a wrong key, to show that both are refused.
 */
package br.com.valsanor.fibrafisio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doReturn;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.http.HttpMethod;

/** Start-up, administrators and login (J1-J3). */
class SegurancaTest extends ApiTest {

    @Value("${jwt.secret}")
    private String secret;

    /**
     * The expected 18 must equal the number of repository interfaces; adding or removing one
     * changes it.
     */
    @Test
    void programaSobeComTodasAsConsultasAceitas(@Autowired ApplicationContext contexto) {
        // Each repository is built at start-up, and its JPQL checked then.
        assertEquals(18, contexto.getBeansOfType(JpaRepository.class).size());
    }

    @Test
    void administradorCrudComSenhaCodificada() throws Exception {
        long unidade = novaUnidade();
        long profissional = novoProfissional();
        String nome = "ana" + unico();
        Object corpo = obj("nome", nome, "senha", "s3nha", "master", true, "descricao", "gestora");
        // Without a token, both creating and listing are refused with 403.
        chamar(null, HttpMethod.POST, "/administradores", corpo, 403);
        chamar(null, HttpMethod.GET, "/administradores", null, 403);
        // With the count at 0 the create below succeeds without a token.
        doReturn(0L).when(administradorRepository).count(); // a new database: the first one needs no token
        JsonNode criado = chamar(null, HttpMethod.POST, "/administradores", corpo, 200);
        long id = criado.get("id").asLong();
        // The response carries the stored hash, and the "$2" prefix marks BCrypt.
        assertTrue(criado.get("senha").asText().startsWith("$2"), "senha codificada em BCrypt");
        assertTrue(criado.get("master").asBoolean());

        assertTrue(get("/administradores").findValuesAsText("nome").contains(nome));
        // The PUT changes the password and the master flag and links a unit and a professional by
        // their ids; the unit then shows on the administrator and under /unidades/admin/{id}.
        JsonNode atualizado = put("/administradores/" + id, obj("nome", nome, "senha", "nova", "master", false,
                "unidadesIds", List.of(unidade), "profissionaisIds", List.of(profissional)));
        assertFalse(atualizado.get("master").asBoolean());
        assertEquals(unidade, get("/administradores/" + id).get("unidadesDeSaude").get(0).get("id").asLong());
        assertEquals(profissional, atualizado.get("profissionais").get(0).get("id").asLong());
        assertEquals(unidade, get("/unidades/admin/" + id).get(0).get("id").asLong());

        // After the update the old password gets 401 and the new one works.
        login(nome, "s3nha", 401);
        login(nome, "nova", 200);

        chamar(token(), HttpMethod.DELETE, "/administradores/" + id, null, 200);
        // After the delete, GET, PUT and a second DELETE on the same id all answer 404.
        chamar(token(), HttpMethod.GET, "/administradores/" + id, null, 404);
        chamar(token(), HttpMethod.PUT, "/administradores/" + id, obj("nome", "x"), 404);
        chamar(token(), HttpMethod.DELETE, "/administradores/" + id, null, 404);
    }

    @Test
    void loginDaTokenQueAbreAsRotas() throws Exception {
        String nome = "bia" + unico();
        post("/administradores", obj("nome", nome, "senha", "s3nha", "master", true));
        String token = login(nome, "s3nha", 200);
        login(nome, "errada", 401);
        login("ninguem" + unico(), "s3nha", 401);

        chamar(token, HttpMethod.GET, "/convenios", null, 200);
        // A call without a token gets 403, not 401.
        chamar(null, HttpMethod.GET, "/convenios", null, 403);

        // One token is signed with another key and one with the right key but already expired;
        // both get 403, so the signature and the expiry time are each checked.
        String forjado = JWT.create().withSubject(nome).withExpiresAt(new Date(System.currentTimeMillis() + 60000))
                .sign(Algorithm.HMAC256("outro-segredo"));
        String expirado = JWT.create().withSubject(nome).withExpiresAt(new Date(System.currentTimeMillis() - 1000))
                .sign(Algorithm.HMAC256(secret));
        assertNotEquals(token, forjado);
        chamar(forjado, HttpMethod.GET, "/convenios", null, 403);
        chamar(expirado, HttpMethod.GET, "/convenios", null, 403);
    }
}
