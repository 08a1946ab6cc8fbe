/*
 * Patient-group repository; existsByNome checks whether a group with that exact name exists
 * without returning it.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.GrupoPaciente;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GrupoPacienteRepository extends JpaRepository<GrupoPaciente, Long> {
	boolean existsByNome(String nome);
}
