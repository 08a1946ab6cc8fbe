/*
 * JPA entity for a procedure tied to one Convenio, linked to the health units that offer it and to
 * its notes (Evolucao). Both lists are inverse sides, so the unit and note entities write the
 * links; editing only these lists and saving the procedure changes nothing in the database. The
 * units are kept out of JSON, so serializing a procedure never reaches
 * UnidadeDeSaude.procedimentos again.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class Procedimento {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String descricao;

    /**
     * Owning many-to-one side, stored in the convenio_id column; not cascaded, so the Convenio
     * must already be stored.
     */
    @ManyToOne
    @JoinColumn(name = "convenio_id")
    private Convenio convenio;

    /**
     * Lado inverso de UnidadeDeSaude.procedimentos.
     */
    @ManyToMany(mappedBy = "procedimentos")
    @JsonIgnore
    private List<UnidadeDeSaude> unidadesDeSaude = new ArrayList<>();

    /**
     * Lado inverso de Evolucao.procedimento; no JSON cada evolução vem sem o procedimento.
     */
    @OneToMany(mappedBy = "procedimento")
    @JsonIgnoreProperties("procedimento")
    private List<Evolucao> evolucoes = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public Convenio getConvenio() { return convenio; }
    public void setConvenio(Convenio convenio) { this.convenio = convenio; }
    public List<UnidadeDeSaude> getUnidadesDeSaude() { return unidadesDeSaude; }
    public void setUnidadesDeSaude(List<UnidadeDeSaude> unidadesDeSaude) { this.unidadesDeSaude = unidadesDeSaude; }
    public List<Evolucao> getEvolucoes() { return evolucoes; }
    public void setEvolucoes(List<Evolucao> evolucoes) { this.evolucoes = evolucoes; }
}
