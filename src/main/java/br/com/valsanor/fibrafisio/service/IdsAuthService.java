/*
 * Fetches an access token with the client-credentials grant. The configured client id and secret
 * are URL-encoded into a form body, POSTed to the configured auth URL, and the access_token field
 * of the JSON reply is returned as text. Each call builds a new HttpClient and ObjectMapper and
 * keeps no token between calls, so every caller triggers a fresh request.
 */
package br.com.valsanor.fibrafisio.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Obtém o token de acesso do servidor de autenticação IDS (integração SUS) com as credenciais de
 * cliente das configurações ids.auth.url, ids.client-id e ids.client-secret.
 */
@Service
public class IdsAuthService {

    @Value("${ids.auth.url}")
    private String authUrl;
    @Value("${ids.client-id}")
    private String clientId;
    @Value("${ids.client-secret}")
    private String clientSecret;

    /**
     * Qualquer recusa ou erro do servidor é lançado como exceção.
     */
    public String obterTokenAcesso() throws Exception {
        // Encoding keeps characters such as & or = in the id or secret from splitting the form
        // into extra fields.
        String form = "grant_type=client_credentials"
                + "&client_id=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8)
                + "&client_secret=" + URLEncoder.encode(clientSecret, StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder()
                .uri(new URI(authUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form))
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        // Only status 200 counts as success. Any other code, even another 2xx, throws with the
        // code and body in the message.
        if (response.statusCode() != 200) {
            throw new IllegalStateException("IDS respondeu " + response.statusCode() + ": " + response.body());
        }
        // A reply without an access_token field leaves token null. A body that is not JSON makes
        // readTree throw instead.
        JsonNode token = new ObjectMapper().readTree(response.body()).get("access_token");
        if (token == null) {
            throw new IllegalStateException("IDS não devolveu access_token.");
        }
        return token.asText();
    }
}
