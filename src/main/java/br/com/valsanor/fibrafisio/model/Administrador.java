/*
 * A JPA entity for a login account, holding a name, the encoded senha, a master flag and a
 * descricao. It links to many UnidadeDeSaude and many Profissional through two join tables that
 * this side owns.
 */
package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * Usuário do sistema. Um administrador master vê todas as unidades; os demais, só as suas.
 */
@Entity
public class Administrador {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nome;

    /**
     * Guardada já codificada pelo PasswordEncoder.
     */
    private String senha;
    private boolean master;
    private String descricao;

    /**
     * This side owns the administrador_unidade rows, so changing this list and saving the
     * administrador rewrites its links there.
     */
    @ManyToMany
    @JoinTable(name = "administrador_unidade",
            joinColumns = @JoinColumn(name = "administrador_id"),
            inverseJoinColumns = @JoinColumn(name = "unidade_id"))
    private List<UnidadeDeSaude> unidadesDeSaude = new ArrayList<>();

    /**
     * Owned the same way through administrador_profissional, and also initialised empty.
     */
    @ManyToMany
    @JoinTable(name = "administrador_profissional",
            joinColumns = @JoinColumn(name = "administrador_id"),
            inverseJoinColumns = @JoinColumn(name = "profissional_id"))
    private List<Profissional> profissionais = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getSenha() { return senha; }
    public void setSenha(String senha) { this.senha = senha; }
    public boolean isMaster() { return master; }
    public void setMaster(boolean master) { this.master = master; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public List<UnidadeDeSaude> getUnidadesDeSaude() { return unidadesDeSaude; }
    public void setUnidadesDeSaude(List<UnidadeDeSaude> unidadesDeSaude) { this.unidadesDeSaude = unidadesDeSaude; }
    public List<Profissional> getProfissionais() { return profissionais; }
    public void setProfissionais(List<Profissional> profissionais) { this.profissionais = profissionais; }
}
