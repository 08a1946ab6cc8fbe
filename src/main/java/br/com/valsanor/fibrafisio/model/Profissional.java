/*
 * JPA entity for a professional with only a name, referenced by Triagem and assigned by
 * AtendimentoService as the professional currently attending. Its unit list is ignored by JSON in
 * both directions. A serialized professional therefore never recurses into
 * UnidadeDeSaude.profissionais, and a request cannot change unit links through this entity.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class Profissional {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nome;

    /**
     * Lado inverso de UnidadeDeSaude.profissionais: o vínculo é gravado pela unidade.
     */
    @ManyToMany(mappedBy = "profissionais")
    @JsonIgnore
    private List<UnidadeDeSaude> unidadesDeSaude = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public List<UnidadeDeSaude> getUnidadesDeSaude() { return unidadesDeSaude; }
    public void setUnidadesDeSaude(List<UnidadeDeSaude> unidadesDeSaude) { this.unidadesDeSaude = unidadesDeSaude; }
}
