/*
 * Loads events by date or by health unit. The date query fetch-joins lembretes so events and
 * reminders come back in one query. DISTINCT stops that join from repeating an event once per
 * reminder.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Evento;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EventoRepository extends JpaRepository<Evento, Long> {
	
    // Esta query já busca todos os lembretes de uma vez
    @Query("SELECT DISTINCT e FROM Evento e LEFT JOIN FETCH e.lembretes WHERE e.data >= :hoje")
    List<Evento> findEventosFuturosOuHoje(@Param("hoje") LocalDate hoje);
    
    /**
     * Unlike the date query, this does not fetch-join lembretes.
     */
    List<Evento> findAllByUnidadeDeSaudeId(Long unidadeDeSaudeId);
    
    List<Evento> findAllByUnidadeDeSaudeIdIn(List<Long> unidadesIds);
}
