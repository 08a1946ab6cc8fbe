/*
 * Takes over the login request from Spring Security's username-and-password filter. It reads nome
 * and senha from a JSON body and passes them to the AuthenticationManager. On success it issues a
 * token through JwtUtil for the authenticated name. The token is written to the response, and the
 * request ends there without reaching the rest of the chain.
 */
package br.com.valsanor.fibrafisio.filter;

import br.com.valsanor.fibrafisio.dto.AdministradorDTO;
import br.com.valsanor.fibrafisio.util.JwtUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Login em POST /auth/login com {"nome", "senha"}. Em caso de sucesso devolve o token no corpo
 * e no cabeçalho Authorization; nome ou senha errados dão 401.
 */
public class JwtAuthenticationFilter extends UsernamePasswordAuthenticationFilter {

    /**
     * This is a default ObjectMapper, not the application's configured one. Because it rejects
     * unknown properties, a login body with a field that AdministradorDTO lacks fails to parse.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final JwtUtil jwtUtil;

    public JwtAuthenticationFilter(AuthenticationManager authenticationManager, JwtUtil jwtUtil) {
        super(authenticationManager);
        this.jwtUtil = jwtUtil;
        // Replaces the parent's default login path, so attemptAuthentication runs only for
        // requests matching /auth/login.
        setFilterProcessesUrl("/auth/login");
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        try {
            // The body is read as JSON instead of the form parameters the parent class uses. Of
            // the DTO only nome and senha are used; master, descricao and the id lists are
            // ignored.
            AdministradorDTO login = objectMapper.readValue(request.getInputStream(), AdministradorDTO.class);
            return getAuthenticationManager().authenticate(
                    new UsernamePasswordAuthenticationToken(login.getNome(), login.getSenha()));
        } catch (IOException e) {
            // Wrapping the read failure in an AuthenticationException sends it through Spring
            // Security's failure handling instead of letting an IOException escape the filter.
            throw new AuthenticationServiceException("Corpo de login inválido", e);
        }
    }

    @Override
    protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response,
                                            FilterChain chain, Authentication authResult) throws IOException {
        // This override replaces the parent's success handling, so no SecurityContext is stored
        // and the chain is not continued. The client receives the bearer header plus a body such
        // as {"token": "<jwt>"}, built from authResult.getName().
        String token = jwtUtil.generateToken(authResult.getName());
        response.addHeader("Authorization", "Bearer " + token);
        response.setContentType("application/json");
        objectMapper.writeValue(response.getWriter(), Map.of("token", token));
    }
}
