/*
 * Administrator repository; findByNome returns an empty Optional when no administrator has that
 * name.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Administrador;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AdministradorRepository extends JpaRepository<Administrador, Long> {

    Optional<Administrador> findByNome(String nome);
}
