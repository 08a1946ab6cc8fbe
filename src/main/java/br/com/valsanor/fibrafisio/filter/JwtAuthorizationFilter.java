/*
 * Runs on requests and turns a bearer token into an authenticated request. It gets the name from
 * the token through JwtUtil and reloads that administrador through UserDetailsServiceImpl. It then
 * puts an authentication with the loaded authorities into the SecurityContext. It replaces the
 * parent's Basic-header handling entirely and always passes the request on down the chain.
 */
package br.com.valsanor.fibrafisio.filter;

import br.com.valsanor.fibrafisio.service.UserDetailsServiceImpl;
import br.com.valsanor.fibrafisio.util.JwtUtil;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Lê "Authorization: Bearer <token>" e autentica a requisição como o administrador do token.
 * Sem token, ou com um token inválido, a requisição segue sem autenticação.
 */
public class JwtAuthorizationFilter extends BasicAuthenticationFilter {

    private final JwtUtil jwtUtil;
    private final UserDetailsServiceImpl userDetailsService;

    public JwtAuthorizationFilter(AuthenticationManager authenticationManager, JwtUtil jwtUtil, UserDetailsServiceImpl userDetailsService) {
        super(authenticationManager);
        this.jwtUtil = jwtUtil;
        this.userDetailsService = userDetailsService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            // 7 is the length of "Bearer ", so the token is everything after the prefix. The
            // prefix match is case-sensitive, so a header starting with "bearer " is skipped.
            String nome = jwtUtil.getUsername(header.substring(7));
            try {
                if (nome != null) {
                    // The administrador is reloaded on every request, so the authorities come from
                    // the current stored data and not from the token.
                    UserDetails user = userDetailsService.loadUserByUsername(nome);
                    // Credentials are null because the password is not needed after token
                    // validation. The three-argument constructor marks the token as authenticated.
                    SecurityContextHolder.getContext().setAuthentication(
                            new UsernamePasswordAuthenticationToken(user.getUsername(), null, user.getAuthorities()));
                }
            } catch (UsernameNotFoundException e) {
                // Administrador removido depois de emitido o token: segue sem autenticação.
            }
        }
        // Reached on every path, including a missing header, a null name or an unknown user, so
        // this filter never writes an error response itself.
        chain.doFilter(request, response);
    }
}
