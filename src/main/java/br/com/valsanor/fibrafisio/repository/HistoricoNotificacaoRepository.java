/*
 * CRUD repository for notification history rows; the participant queries read these rows to skip
 * participants already notified.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.HistoricoNotificacao;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HistoricoNotificacaoRepository extends JpaRepository<HistoricoNotificacao, Long> {
}
