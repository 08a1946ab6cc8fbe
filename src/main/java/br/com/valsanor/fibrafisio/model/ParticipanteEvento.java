/*
 * JPA entity for table participante_evento that links one Paciente to one Evento and tracks
 * notification state for that pairing. It holds a free-text status starting at PENDENTE, an
 * attendance flag starting false, the last send time, a send count starting at 0 and a cascaded
 * list of HistoricoNotificacao rows. Nothing here updates these values on its own; callers do it
 * through the setters.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

@Entity
@Table(name = "participante_evento")
public class ParticipanteEvento {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Left out of JSON, so a serialized participant carries its patient but not its event.
     */
    @ManyToOne
    @JoinColumn(name = "evento_id", nullable = false)
    @JsonIgnore 
    private Evento evento;

    @ManyToOne
    @JoinColumn(name = "paciente_id", nullable = false)
    private Paciente paciente;

    /**
     * A plain String rather than an enum, so any value is stored; new rows start as PENDENTE.
     */
    @Column(name = "status_notificacao")
    private String statusNotificacao = "PENDENTE";

    private Boolean compareceu = false;

    @Column(name = "data_ultimo_envio")
    private LocalDateTime dataUltimoEnvio;

    @Column(name = "quantidade_envios")
    private Integer quantidadeEnvios = 0;

    /**
     * The child's participante field owns the join column, so each HistoricoNotificacao must
     * reference this object; cascade ALL saves and deletes children with the parent, and removing
     * one from the list deletes its row.
     */
    @OneToMany(mappedBy = "participante", cascade = CascadeType.ALL, orphanRemoval = true)
    @JsonIgnore
    private List<HistoricoNotificacao> historicos = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Evento getEvento() { return evento; }
    public void setEvento(Evento evento) { this.evento = evento; }
    public Paciente getPaciente() { return paciente; }
    public void setPaciente(Paciente paciente) { this.paciente = paciente; }
    public String getStatusNotificacao() { return statusNotificacao; }
    public void setStatusNotificacao(String statusNotificacao) { this.statusNotificacao = statusNotificacao; }
    public Boolean getCompareceu() { return compareceu; }
    public void setCompareceu(Boolean compareceu) { this.compareceu = compareceu; }
    
    public LocalDateTime getDataUltimoEnvio() { return dataUltimoEnvio; }
    public void setDataUltimoEnvio(LocalDateTime dataUltimoEnvio) { this.dataUltimoEnvio = dataUltimoEnvio; }

    /**
     * Returns 0 when the field is null, for example after loading a row whose quantidade_envios
     * column is NULL, so callers can add 1 without a null check.
     */
    public Integer getQuantidadeEnvios() { return quantidadeEnvios == null ? 0 : quantidadeEnvios; }
    public void setQuantidadeEnvios(Integer quantidadeEnvios) { this.quantidadeEnvios = quantidadeEnvios; }

    public List<HistoricoNotificacao> getHistoricos() { return historicos; }
    public void setHistoricos(List<HistoricoNotificacao> historicos) { this.historicos = historicos; }
}
