/*
 * JPA entity for a patient's registration: documents, up to three phone numbers, demographic and
 * blood data, a home address, the health unit the patient belongs to and any number of groups.
 * Enum fields are stored by constant name, the address is saved and removed together with the
 * patient, and the unit and groups are only referenced. Entities such as ListaEspera and Triagem
 * point to a patient rather than the reverse, so this class holds no lists of them.
 */
package br.com.valsanor.fibrafisio.model;

import br.com.valsanor.fibrafisio.model.enums.EstadoCivil;
import br.com.valsanor.fibrafisio.model.enums.FatorRh;
import br.com.valsanor.fibrafisio.model.enums.GrauEscolaridade;
import br.com.valsanor.fibrafisio.model.enums.RacaCor;
import br.com.valsanor.fibrafisio.model.enums.Sexo;
import br.com.valsanor.fibrafisio.model.enums.TipoSanguineo;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Entity
public class Paciente {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Plain strings with no format check in this class; cpf and cns are stored exactly as given.
     */
    private String nome;
    private String cpf;
    private String cns;
    private LocalDate dataNascimento;
    private String nomeMae;
    /**
     * Event reminders are sent to telefone2, read by EventoNotificationService; this first number
     * is not used there.
     */
    private String telefone;
    private String telefone2;
    private String telefone3;

    /**
     * Stored as the constant's name, so reordering constants keeps existing rows valid but
     * renaming one leaves rows that no longer map to any constant; the same holds for each enum
     * field below.
     */
    @Enumerated(EnumType.STRING)
    private Sexo sexo;
    @Enumerated(EnumType.STRING)
    private EstadoCivil estadoCivil;
    @Enumerated(EnumType.STRING)
    private GrauEscolaridade grauEscolaridade;
    @Enumerated(EnumType.STRING)
    private RacaCor racaCor;
    @Enumerated(EnumType.STRING)
    private TipoSanguineo tipoSanguineo;
    @Enumerated(EnumType.STRING)
    private FatorRh fatorRh;

    /**
     * Cascade ALL: persisting, merging or removing the patient does the same to the address, and
     * the patient row holds the endereco_id foreign key.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "endereco_id")
    private Endereco endereco;

    /**
     * Not cascaded, so the unit must already be stored; saving the patient writes only the
     * unidade_saude_id column.
     */
    @ManyToOne
    @JoinColumn(name = "unidade_saude_id")
    private UnidadeDeSaude unidadeDeSaude;

    /**
     * Owning side of the paciente_grupo link: editing this list and saving the patient rewrites
     * the join rows. Groups are not cascaded and must already exist.
     */
    @ManyToMany
    @JoinTable(name = "paciente_grupo",
            joinColumns = @JoinColumn(name = "paciente_id"),
            inverseJoinColumns = @JoinColumn(name = "grupo_id"))
    private List<GrupoPaciente> grupos = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getCpf() { return cpf; }
    public void setCpf(String cpf) { this.cpf = cpf; }
    public String getCns() { return cns; }
    public void setCns(String cns) { this.cns = cns; }
    public LocalDate getDataNascimento() { return dataNascimento; }
    public void setDataNascimento(LocalDate dataNascimento) { this.dataNascimento = dataNascimento; }
    public String getNomeMae() { return nomeMae; }
    public void setNomeMae(String nomeMae) { this.nomeMae = nomeMae; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public String getTelefone2() { return telefone2; }
    public void setTelefone2(String telefone2) { this.telefone2 = telefone2; }
    public String getTelefone3() { return telefone3; }
    public void setTelefone3(String telefone3) { this.telefone3 = telefone3; }
    public Sexo getSexo() { return sexo; }
    public void setSexo(Sexo sexo) { this.sexo = sexo; }
    public EstadoCivil getEstadoCivil() { return estadoCivil; }
    public void setEstadoCivil(EstadoCivil estadoCivil) { this.estadoCivil = estadoCivil; }
    public GrauEscolaridade getGrauEscolaridade() { return grauEscolaridade; }
    public void setGrauEscolaridade(GrauEscolaridade grauEscolaridade) { this.grauEscolaridade = grauEscolaridade; }
    public RacaCor getRacaCor() { return racaCor; }
    public void setRacaCor(RacaCor racaCor) { this.racaCor = racaCor; }
    public TipoSanguineo getTipoSanguineo() { return tipoSanguineo; }
    public void setTipoSanguineo(TipoSanguineo tipoSanguineo) { this.tipoSanguineo = tipoSanguineo; }
    public FatorRh getFatorRh() { return fatorRh; }
    public void setFatorRh(FatorRh fatorRh) { this.fatorRh = fatorRh; }
    public Endereco getEndereco() { return endereco; }
    public void setEndereco(Endereco endereco) { this.endereco = endereco; }
    public UnidadeDeSaude getUnidadeDeSaude() { return unidadeDeSaude; }
    public void setUnidadeDeSaude(UnidadeDeSaude unidadeDeSaude) { this.unidadeDeSaude = unidadeDeSaude; }
    public List<GrupoPaciente> getGrupos() { return grupos; }
    public void setGrupos(List<GrupoPaciente> grupos) { this.grupos = grupos; }
}
