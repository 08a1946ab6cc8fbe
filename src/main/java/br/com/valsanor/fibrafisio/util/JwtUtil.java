package br.com.valsanor.fibrafisio.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;

import java.util.Date;

import org.springframework.beans.factory.annotation.Value;

/**
 * Cria e confere os tokens JWT (HMAC-SHA256). Segredo e validade vêm das configurações
 * jwt.secret e jwt.expiration (milissegundos).
 */
public class JwtUtil {

    @Value("${jwt.secret}")
    private String secret;

    @Value("${jwt.expiration}")
    private long expiration;

    public String generateToken(String nome) {
        return JWT.create()
                .withSubject(nome)
                .withIssuedAt(new Date())
                .withExpiresAt(new Date(System.currentTimeMillis() + expiration))
                .sign(Algorithm.HMAC256(secret));
    }

    /**
     * Devolve o nome do administrador do token, ou null se o token for inválido ou estiver expirado.
     */
    public String getUsername(String token) {
        try {
            return JWT.require(Algorithm.HMAC256(secret)).build().verify(token).getSubject();
        } catch (JWTVerificationException e) {
            return null;
        }
    }
}
