/*
 * Finds progress notes by a linked agenda id or procedure id; the underscore marks the property
 * paths agendas.id and procedimento.id.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Evolucao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EvolucaoRepository extends JpaRepository<Evolucao, Long> {
	List<Evolucao> findByAgendas_Id(Long agendaId);
	List<Evolucao> findByProcedimento_Id(Long procedimentoId);
}
