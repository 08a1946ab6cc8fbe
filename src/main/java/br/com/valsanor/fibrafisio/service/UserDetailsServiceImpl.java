/*
 * Supplies Spring Security with login data. It finds the administrator by name and returns a User
 * built from the stored name and password, with an empty authority list.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Administrador;
import br.com.valsanor.fibrafisio.repository.AdministradorRepository;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Carrega o administrador pelo nome direto do repositório: o AdministradorService precisa do
 * PasswordEncoder do SecurityConfig, que por sua vez precisa desta classe.
 */
@Service
public class UserDetailsServiceImpl implements UserDetailsService {

    @Autowired
    private AdministradorRepository administradorRepository;

    @Override
    public UserDetails loadUserByUsername(String nome) throws UsernameNotFoundException {
        // The UserDetailsService contract expects UsernameNotFoundException for an unknown name
        // rather than a null return.
        Administrador admin = administradorRepository.findByNome(nome)
                .orElseThrow(() -> new UsernameNotFoundException("Administrador não encontrado: " + nome));
        // User's constructor rejects a null or empty name and a null password with
        // IllegalArgumentException. No roles are attached here.
        return new User(admin.getNome(), admin.getSenha(), new ArrayList<>());
    }
}
