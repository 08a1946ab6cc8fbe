/*
 * JPA entity for one Atendimento of a Paciente at a UnidadeDeSaude. It holds an arrival time taken
 * at creation, an optional end time and a status stored by name. It also links to an optional
 * Agenda, a cascaded Triagem and the current Profissional. Every change goes through plain
 * setters; nothing here moves the status or fills dataHoraFim on its own.
 */
package br.com.valsanor.fibrafisio.model;

import br.com.valsanor.fibrafisio.model.enums.StatusAtendimento;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;

import java.time.LocalDateTime;

@Entity
public class Atendimento {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Taken from the clock on construction and replaced by the stored value for loaded rows;
     * updatable=false leaves the column out of UPDATE statements, so later setter calls never
     * reach the database.
     */
    @Column(nullable = false, updatable = false)
    private LocalDateTime dataHoraChegada = LocalDateTime.now();

    private LocalDateTime dataHoraFim;

    /**
     * Stored as the constant's name, so renaming a StatusAtendimento constant leaves existing rows
     * unreadable; new instances start at AGUARDANDO_TRIAGEM.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private StatusAtendimento statusAtual = StatusAtendimento.AGUARDANDO_TRIAGEM;

    /**
     * optional=false means the patient here and the unit below must be set before persisting.
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "paciente_id")
    private Paciente paciente;

    @ManyToOne(optional = false)
    @JoinColumn(name = "unidade_saude_id")
    private UnidadeDeSaude unidadeDeSaude;

    /**
     * No cascade, so the Agenda must already be persisted when this entity is saved.
     */
    @OneToOne
    @JoinColumn(name = "agenda_id")
    private Agenda agenda;

    /**
     * Cascade ALL makes persisting, merging or removing this entity do the same to its Triagem, so
     * the triage needs no separate save.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "triagem_id")
    private Triagem triagem;

    @ManyToOne
    @JoinColumn(name = "profissional_atual_id")
    private Profissional profissionalAtual;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public LocalDateTime getDataHoraChegada() { return dataHoraChegada; }
    public void setDataHoraChegada(LocalDateTime dataHoraChegada) { this.dataHoraChegada = dataHoraChegada; }
    public LocalDateTime getDataHoraFim() { return dataHoraFim; }
    public void setDataHoraFim(LocalDateTime dataHoraFim) { this.dataHoraFim = dataHoraFim; }
    public StatusAtendimento getStatusAtual() { return statusAtual; }
    public void setStatusAtual(StatusAtendimento statusAtual) { this.statusAtual = statusAtual; }
    public Paciente getPaciente() { return paciente; }
    public void setPaciente(Paciente paciente) { this.paciente = paciente; }
    public UnidadeDeSaude getUnidadeDeSaude() { return unidadeDeSaude; }
    public void setUnidadeDeSaude(UnidadeDeSaude unidadeDeSaude) { this.unidadeDeSaude = unidadeDeSaude; }
    public Agenda getAgenda() { return agenda; }
    public void setAgenda(Agenda agenda) { this.agenda = agenda; }
    public Triagem getTriagem() { return triagem; }
    public void setTriagem(Triagem triagem) { this.triagem = triagem; }
    public Profissional getProfissionalAtual() { return profissionalAtual; }
    public void setProfissionalAtual(Profissional profissionalAtual) { this.profissionalAtual = profissionalAtual; }
}
