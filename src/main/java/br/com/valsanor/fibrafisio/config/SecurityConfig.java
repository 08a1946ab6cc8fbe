/*
 * Sets up Spring Security for the application with a BCrypt password encoder and an authentication
 * manager that looks users up through UserDetailsServiceImpl. It also builds a stateless filter
 * chain with CSRF off, which lets a fixed set of paths through and requires authentication for
 * every other request. Two JWT filters are added to that chain, and both share the same
 * authentication manager and JwtUtil instance. POST /administradores is open only while the
 * administrator table is empty.
 */
package br.com.valsanor.fibrafisio.config;

import br.com.valsanor.fibrafisio.filter.JwtAuthenticationFilter;
import br.com.valsanor.fibrafisio.filter.JwtAuthorizationFilter;
import br.com.valsanor.fibrafisio.repository.AdministradorRepository;
import br.com.valsanor.fibrafisio.service.UserDetailsServiceImpl;
import br.com.valsanor.fibrafisio.util.JwtUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authorization.AuthenticatedAuthorizationManager;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Configuração de segurança da aplicação: autenticação via JWT,
 * sessão stateless e rotas públicas.
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

    /**
     * This user lookup is shared by the authentication manager and by JwtAuthorizationFilter,
     * which receives it directly.
     */
    private final UserDetailsServiceImpl userDetailsService;

    public SecurityConfig(UserDetailsServiceImpl userDetailsService) {
        // Injeta o UserDetailsService
        this.userDetailsService = userDetailsService;
    }

    /**
     * This single JwtUtil bean is handed to both JWT filters.
     */
    @Bean
    public JwtUtil jwtUtil() {
        return new JwtUtil();
    }

    /**
     * Login checks made through this manager load the user by this service and compare the
     * submitted password against the stored BCrypt hash from the passwordEncoder bean.
     */
    @Bean
    public AuthenticationManager authenticationManager(HttpSecurity http, PasswordEncoder passwordEncoder) throws Exception {
        return http.getSharedObject(AuthenticationManagerBuilder.class)
                .userDetailsService(userDetailsService)
                .passwordEncoder(passwordEncoder)
                .and()
                .build();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, AuthenticationManager authenticationManager,
                                                   AdministradorRepository administradorRepository) throws Exception {
        // Spring proxies @Configuration classes by default, so this direct call returns the
        // container's JwtUtil bean rather than a new instance.
        JwtUtil jwtUtil = jwtUtil(); // Obtém a instância de JwtUtil.

        // Define as regras de segurança
        http
                .cors()
                .and()
                .csrf(csrf -> csrf.disable()) // Desativa CSRF
                .sessionManagement(session -> session
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS)) // Sessão stateless
                .authorizeHttpRequests(auth -> {
                    try {
                        // Matchers are tested in order and the first match wins, so these public
                        // paths and the POST /administradores rule must stay ahead of
                        // anyRequest(). administradorRepository.count() runs on every such POST.
                        // For example, with 0 rows an anonymous request is allowed, and once one
                        // row exists the same request needs an authenticated principal.
                        auth.requestMatchers(
                                        "/auth/login",                   // Público
                                        "/whatsapp/updateStatus",       // Público
                                        "/whatsapp/updateEventoStatus", // Público
                                        "/integracao-sus/token",        // Público
                                        "whatsapp/verificar-paciente",
                                        "/error"                        // Público
                                ).permitAll()                            // Permite acesso sem autenticação
                                // O primeiro administrador é criado sem token; os demais, por um administrador
                                .requestMatchers(HttpMethod.POST, "/administradores").access((autenticacao, contexto) ->
                                        administradorRepository.count() == 0 ? new AuthorizationDecision(true)
                                                : AuthenticatedAuthorizationManager.authenticated().check(autenticacao, contexto))
                                .anyRequest().authenticated()           // Demais requisições exigem autenticação
                                .and()
                                .addFilter(new JwtAuthenticationFilter(authenticationManager, jwtUtil)) // Filtro de autenticação
                                .addFilter(new JwtAuthorizationFilter(authenticationManager, jwtUtil, userDetailsService));
                    } catch (Exception e) {
                        // The lambda cannot throw checked exceptions, so any failure is rethrown
                        // unchecked and surfaces while this bean is being built.
                        throw new RuntimeException(e);
                    }
                });

        return http.build();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // This is the same encoder that authenticationManager() uses, so stored passwords must be
        // BCrypt hashes.
        return new BCryptPasswordEncoder(); // Criptografia de senha com BCrypt
    }
}
