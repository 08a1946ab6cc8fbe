/*
 * JPA entity for a descriptive note tied to one procedure and to any number of agendas. Its id is
 * assigned by the database on insert, so a new instance has a null id until it is saved. When
 * serialized it carries its procedure, and through it that procedure's other notes.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;

import java.util.ArrayList;
import java.util.List;

@Entity
public class Evolucao {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String descricao;

    /**
     * Owning side of Procedimento.evolucoes: the procedimento_id column is written from this
     * field, so attaching a note to a procedure means setting it here; adding the note only to the
     * procedure's list is not stored.
     */
    @ManyToOne
    @JoinColumn(name = "procedimento_id")
    private Procedimento procedimento;

    /**
     * Mesma tabela que Agenda.evolucoes, mapeada pelos dois lados: tanto a evolução quanto a agenda
     * gravam o vínculo. Só é lida do JSON, para a resposta não voltar à agenda.
     */
    @ManyToMany
    @JoinTable(name = "agenda_evolucao",
            joinColumns = @JoinColumn(name = "evolucao_id"),
            inverseJoinColumns = @JoinColumn(name = "agenda_id"))
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private List<Agenda> agendas = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public Procedimento getProcedimento() { return procedimento; }
    public void setProcedimento(Procedimento procedimento) { this.procedimento = procedimento; }
    public List<Agenda> getAgendas() { return agendas; }
    public void setAgendas(List<Agenda> agendas) { this.agendas = agendas; }
}
