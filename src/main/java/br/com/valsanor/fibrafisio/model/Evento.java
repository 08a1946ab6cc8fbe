/*
 * A JPA entity for a clinic event with its date, time, place and unidade. It owns its
 * participantes and lembretes: both lists cascade every operation and remove orphans. Saving an
 * event therefore saves its list entries, and removing an entry from a list deletes that row. The
 * participantes link is held on the ParticipanteEvento side, while the lembretes link is an
 * evento_id column that this entity manages.
 */
package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Evento da clínica com seus participantes e as regras de lembrete (lembretes).
 */
@Entity
public class Evento {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String titulo;
    private String descricao;
    private LocalDate data;
    /**
     * Plain text, unlike data; nothing here enforces a format.
     */
    private String horario;
    private String local;

    /**
     * Eager by default as a ManyToOne, so loading an event also loads its unidade.
     */
    @ManyToOne
    @JoinColumn(name = "unidade_saude_id")
    private UnidadeDeSaude unidadeDeSaude;

    /**
     * O participante esconde o evento no JSON, então quem grava o evento preenche esse vínculo.
     */
    @OneToMany(mappedBy = "evento", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<ParticipanteEvento> participantes = new ArrayList<>();

    /**
     * No mappedBy, so the evento_id column in the RegraNotificacao rows is written from this list
     * when the event is saved.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "evento_id")
    private List<RegraNotificacao> lembretes = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public LocalDate getData() { return data; }
    public void setData(LocalDate data) { this.data = data; }
    public String getHorario() { return horario; }
    public void setHorario(String horario) { this.horario = horario; }
    public String getLocal() { return local; }
    public void setLocal(String local) { this.local = local; }
    public UnidadeDeSaude getUnidadeDeSaude() { return unidadeDeSaude; }
    public void setUnidadeDeSaude(UnidadeDeSaude unidadeDeSaude) { this.unidadeDeSaude = unidadeDeSaude; }
    public List<ParticipanteEvento> getParticipantes() { return participantes; }
    public void setParticipantes(List<ParticipanteEvento> participantes) { this.participantes = participantes; }
    public List<RegraNotificacao> getLembretes() { return lembretes; }
    public void setLembretes(List<RegraNotificacao> lembretes) { this.lembretes = lembretes; }
}
