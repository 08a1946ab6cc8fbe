/*
 * A JPA entity for one scheduled appointment, holding its date, start time and status, links to a
 * paciente, a profissional, a procedimento, a unidade and a forma de pagamento, and a list of
 * evolucoes. Because status has a field initializer, every new or deserialized Agenda starts as
 * "AGENDADO" until something sets it.
 */
package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Entity
public class Agenda {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * A LocalDate with no time part; the time of day is kept separately in horarioInicio.
     */
    private LocalDate data;

    /**
     * "HH:mm", guardado como texto: as consultas comparam o horário como texto.
     */
    private String horarioInicio;

    /**
     * AGENDADO ao criar; depois AGUARDANDO (notificação enviada), CONFIRMADO, REALIZADO ou CANCELADO.
     */
    private String status = "AGENDADO";

    /**
     * A primitive boolean, so it is false unless set and is never null.
     */
    private boolean notificacao;
    private boolean veioDaLista;

    /**
     * JPA fetches a ManyToOne eagerly by default, so loading an agenda also loads its paciente, as
     * it does for the other four links below.
     */
    @ManyToOne
    @JoinColumn(name = "paciente_id")
    private Paciente paciente;

    @ManyToOne
    @JoinColumn(name = "profissional_id")
    private Profissional profissional;

    @ManyToOne
    @JoinColumn(name = "procedimento_id")
    private Procedimento procedimento;

    @ManyToOne
    @JoinColumn(name = "unidade_saude_id")
    private UnidadeDeSaude unidadeDeSaude;

    /**
     * Besides the full update, this link can be set on its own through the forma-pagamento
     * endpoint of AgendaController.
     */
    @ManyToOne
    @JoinColumn(name = "forma_pagamento_id")
    private FormaPagamento formaPagamento;

    /**
     * Mesma tabela que Evolucao.agendas (ver lá).
     */
    @ManyToMany
    @JoinTable(name = "agenda_evolucao",
            joinColumns = @JoinColumn(name = "agenda_id"),
            inverseJoinColumns = @JoinColumn(name = "evolucao_id"))
    private List<Evolucao> evolucoes = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public LocalDate getData() { return data; }
    public void setData(LocalDate data) { this.data = data; }
    public String getHorarioInicio() { return horarioInicio; }
    /**
     * Zero-padding keeps text order equal to time order: "09:00" sorts before "10:00", but "9:00"
     * would sort after "10:00" because '9' comes after '1'.
     */
    public void setHorarioInicio(String horarioInicio) { this.horarioInicio = horarioInicio; }
    public String getStatus() { return status; }
    /**
     * The value is not checked against the statuses listed on the field, so any text is stored.
     */
    public void setStatus(String status) { this.status = status; }
    public boolean isNotificacao() { return notificacao; }
    public void setNotificacao(boolean notificacao) { this.notificacao = notificacao; }
    public boolean isVeioDaLista() { return veioDaLista; }
    public void setVeioDaLista(boolean veioDaLista) { this.veioDaLista = veioDaLista; }
    public Paciente getPaciente() { return paciente; }
    public void setPaciente(Paciente paciente) { this.paciente = paciente; }
    public Profissional getProfissional() { return profissional; }
    public void setProfissional(Profissional profissional) { this.profissional = profissional; }
    public Procedimento getProcedimento() { return procedimento; }
    public void setProcedimento(Procedimento procedimento) { this.procedimento = procedimento; }
    public UnidadeDeSaude getUnidadeDeSaude() { return unidadeDeSaude; }
    public void setUnidadeDeSaude(UnidadeDeSaude unidadeDeSaude) { this.unidadeDeSaude = unidadeDeSaude; }
    public FormaPagamento getFormaPagamento() { return formaPagamento; }
    public void setFormaPagamento(FormaPagamento formaPagamento) { this.formaPagamento = formaPagamento; }
    public List<Evolucao> getEvolucoes() { return evolucoes; }
    /**
     * The list passed in replaces the current one as a whole.
     */
    public void setEvolucoes(List<Evolucao> evolucoes) { this.evolucoes = evolucoes; }
}
