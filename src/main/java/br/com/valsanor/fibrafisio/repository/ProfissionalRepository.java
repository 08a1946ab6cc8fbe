/*
 * Lists professionals linked to a health unit through the unidadesDeSaude association; a unit with
 * none gives an empty list.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Profissional;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProfissionalRepository extends JpaRepository<Profissional, Long> {
	List<Profissional> findByUnidadesDeSaude_Id(Long unidadeId);
}
