/*
 * JPA entity for a health unit: contact data, opening hours, an address saved along with it, and
 * the procedures and professionals it offers. It owns both many-to-many links, through
 * unidade_procedimento and unidade_profissional. Linking a procedure or professional to a unit
 * therefore means editing these lists and saving the unit, while the matching lists on
 * Procedimento and Profissional are not written. Its administrators come from the inverse side of
 * a link owned by Administrador.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToOne;

import java.util.ArrayList;
import java.util.List;

@Entity
public class UnidadeDeSaude {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Plain strings with no validation here; cnes, telefone and email are stored as given.
     */
    private String nome;
    private String cnes;
    private String telefone;
    private String email;

    /**
     * Horários no formato "HH:mm".
     */
    private String horarioAbertura;
    /**
     * Kept as plain text with no parsing in this class, so nothing here checks the format or
     * compares the two values.
     */
    private String horarioFechamento;

    /**
     * Cascade ALL, as in Paciente: the unit row holds endereco_id, and the address is persisted
     * and removed with the unit.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "endereco_id")
    private Endereco endereco;

    /**
     * Not cascaded: each procedure must already be stored, and saving the unit rewrites only the
     * join rows for this list.
     */
    @ManyToMany
    @JoinTable(name = "unidade_procedimento",
            joinColumns = @JoinColumn(name = "unidade_id"),
            inverseJoinColumns = @JoinColumn(name = "procedimento_id"))
    private List<Procedimento> procedimentos = new ArrayList<>();

    /**
     * Same rule as procedimentos, with rows in unidade_profissional keyed by unit id and
     * professional id.
     */
    @ManyToMany
    @JoinTable(name = "unidade_profissional",
            joinColumns = @JoinColumn(name = "unidade_id"),
            inverseJoinColumns = @JoinColumn(name = "profissional_id"))
    private List<Profissional> profissionais = new ArrayList<>();

    /**
     * Lado inverso de Administrador.unidadesDeSaude; fora do JSON para não voltar ao administrador.
     */
    @ManyToMany(mappedBy = "unidadesDeSaude")
    @JsonIgnore
    private List<Administrador> administradores = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getCnes() { return cnes; }
    public void setCnes(String cnes) { this.cnes = cnes; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getHorarioAbertura() { return horarioAbertura; }
    public void setHorarioAbertura(String horarioAbertura) { this.horarioAbertura = horarioAbertura; }
    public String getHorarioFechamento() { return horarioFechamento; }
    public void setHorarioFechamento(String horarioFechamento) { this.horarioFechamento = horarioFechamento; }
    public Endereco getEndereco() { return endereco; }
    public void setEndereco(Endereco endereco) { this.endereco = endereco; }
    public List<Procedimento> getProcedimentos() { return procedimentos; }
    public void setProcedimentos(List<Procedimento> procedimentos) { this.procedimentos = procedimentos; }
    public List<Profissional> getProfissionais() { return profissionais; }
    public void setProfissionais(List<Profissional> profissionais) { this.profissionais = profissionais; }
    public List<Administrador> getAdministradores() { return administradores; }
    public void setAdministradores(List<Administrador> administradores) { this.administradores = administradores; }
}
