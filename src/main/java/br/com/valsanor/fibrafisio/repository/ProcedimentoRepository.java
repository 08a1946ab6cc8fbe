/*
 * Lists procedures by agreement id, or by health unit id through the unidadesDeSaude association;
 * no match gives an empty list.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Procedimento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProcedimentoRepository extends JpaRepository<Procedimento, Long> {
	List<Procedimento> findByConvenioId(Long convenioId);
	List<Procedimento> findByUnidadesDeSaude_Id(Long unidadeId);
}
