/*
 * JPA entity for one reminder delivery, linking a participant and a rule through the
 * participante_id and regra_notificacao_id foreign keys. EventoNotificationService creates a row
 * only after the webhook answers 200, and then updates the participant.
 */
package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

/**
 * Registra que um participante já recebeu o lembrete de uma regra.
 */
@Entity
public class HistoricoNotificacao {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "participante_id")
    private ParticipanteEvento participante;

    @ManyToOne
    @JoinColumn(name = "regra_notificacao_id")
    private RegraNotificacao regraNotificacao;

    /**
     * Local time without zone, taken from LocalDateTime.now() on the server; the same value is
     * copied to the participant's dataUltimoEnvio.
     */
    private LocalDateTime dataEnvio;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public ParticipanteEvento getParticipante() { return participante; }
    public void setParticipante(ParticipanteEvento participante) { this.participante = participante; }
    public RegraNotificacao getRegraNotificacao() { return regraNotificacao; }
    public void setRegraNotificacao(RegraNotificacao regraNotificacao) { this.regraNotificacao = regraNotificacao; }
    public LocalDateTime getDataEnvio() { return dataEnvio; }
    public void setDataEnvio(LocalDateTime dataEnvio) { this.dataEnvio = dataEnvio; }
}
