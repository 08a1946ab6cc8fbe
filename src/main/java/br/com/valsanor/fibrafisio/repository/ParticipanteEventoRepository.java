/*
 * Queries event participants by event, by notification status, or as those a rule has not yet
 * notified. The last query drops any participant whose id appears in HistoricoNotificacao for the
 * given regraId. Saving a history row after a send therefore keeps that participant out of later
 * runs for the same rule.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.ParticipanteEvento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ParticipanteEventoRepository extends JpaRepository<ParticipanteEvento, Long> {

    List<ParticipanteEvento> findByEventoId(Long eventoId);

    List<ParticipanteEvento> findByStatusNotificacao(String status);

    // Encontra participantes que ainda não receberam uma notificação específica.
    @Query("SELECT p FROM ParticipanteEvento p WHERE p.evento.id = :eventoId " +
           "AND p.id NOT IN (SELECT h.participante.id FROM HistoricoNotificacao h WHERE h.regraNotificacao.id = :regraId)")
    List<ParticipanteEvento> findParticipantesSemHistoricoParaRegra(
            @Param("eventoId") Long eventoId,
            @Param("regraId") Long regraId);
}
