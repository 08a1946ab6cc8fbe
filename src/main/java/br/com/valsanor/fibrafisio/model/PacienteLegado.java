/*
 * Keeps one imported legacy patient record as received, mapped by JPA to table paciente_legado.
 * Jackson fills the data fields from the snake_case JSON keys named in each @JsonProperty. Every
 * value, dates and flag-like fields included, stays an unparsed String, so any format conversion
 * has to happen wherever these getters are read. The database generates the internal id, the
 * legacy code is unique per row, and migradoParaOficial, starting false, is the one boolean the
 * entity keeps.
 */
package br.com.valsanor.fibrafisio.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "paciente_legado")
public class PacienteLegado {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long idInterno;

    /**
     * The unique constraint allows each legacy code to be stored only once, so importing the same
     * record twice updates that row (PacienteLegadoService.salvarOuAtualizar).
     */
    @Column(unique = true)
    @JsonProperty("codigo")
    private String codigoLegado;

    /**
     * Jackson writes these private fields directly because of the annotation, and each getter
     * shares its field's property, so JSON output uses the same keys as input; for example,
     * getRgNumero is written as rg_numero.
     */
    @JsonProperty("nome")            private String nome;
    @JsonProperty("cpf")             private String cpf;
    @JsonProperty("cns")             private String cns;
    @JsonProperty("rg_numero")       private String rgNumero;
    
    @JsonProperty("data_nascimento") private String dataNascimento;
    @JsonProperty("sexo")            private String sexo;
    @JsonProperty("nome_mae")        private String nomeMae;
    @JsonProperty("nome_pai")        private String nomePai;
    @JsonProperty("telefone_celular")private String telefoneCelular;
    
    @JsonProperty("telefone_contato")private String telefoneContato;
    @JsonProperty("telefone")        private String telefone;
    @JsonProperty("endereco_cep")    private String enderecoCep;
    @JsonProperty("endereco_logradouro") private String enderecoLogradouro;
    @JsonProperty("endereco_numero") private String enderecoNumero;
    @JsonProperty("endereco_bairro") private String enderecoBairro;
    @JsonProperty("endereco_municipio") private String enderecoMunicipio;
    
    /**
     * TEXT lets observations exceed the JPA default length of 255 characters that every other
     * String column here gets, since none of them declares a length.
     */
    @Column(columnDefinition = "TEXT")
    @JsonProperty("observacoes")     private String observacoes;
    @JsonProperty("grau_escolaridade") private String grauEscolaridade;
    @JsonProperty("municipio_nascimento") private String municipioNascimento;
    @JsonProperty("nacionalidade")   private String nacionalidade;
    @JsonProperty("operador")        private String operador;
    @JsonProperty("raca_cor")        private String racaCor;
    @JsonProperty("unidade_saude_referencia") private String unidadeSaudeReferencia;
    @JsonProperty("doador_orgaos")   private String doadorOrgaos;
    @JsonProperty("estado_civil")    private String estadoCivil;
    @JsonProperty("fator_rh")        private String fatorRh;
    @JsonProperty("frequenta_escola")    private String frequentaEscola;
    @JsonProperty("area_indicador_sem_area") private String areaIndicadorSemArea;
    @JsonProperty("endereco_indicador_sem_numero") private String enderecoIndicadorSemNumero;
    @JsonProperty("itinerante")      private String itinerante;
    @JsonProperty("mae_desconhecida")    private String maeDesconhecida;
    @JsonProperty("migrante")        private String migrante;
    @JsonProperty("morador_municipio")   private String moradorMunicipio;
    @JsonProperty("pai_desconhecido")    private String paiDesconhecido;
    @JsonProperty("possui_cadastro_unico") private String possuiCadastroUnico;
    @JsonProperty("cadastro_situacao")   private String cadastroSituacao;
    @JsonProperty("tipo_idade_aparente") private String tipoIdadeAparente;
    @JsonProperty("tipo_cadastro")   private String tipoCadastro;
    @JsonProperty("tipo_sanguineo") private String tipoSanguineo;
    
    @JsonProperty("cadastro_inclusao") private String cadastroInclusao;
    @JsonProperty("cadastro_alteracao") private String cadastroAlteracao;
    @JsonProperty("cadastro_validade") private String cadastroValidade;
    /**
     * These four keys differ from cadastro_alteracao, data_nascimento, cadastro_inclusao and
     * cadastro_validade only by a trailing capital D; Jackson matches keys case-sensitively by
     * default, so each pair fills two separate fields and columns.
     */
    @JsonProperty("cadastro_alteracaoD") private String cadastroAlteracaoD;
    @JsonProperty("data_nascimentoD") private String dataNascimentoD;
    @JsonProperty("cadastro_inclusaoD") private String cadastroInclusaoD;
    @JsonProperty("cadastro_validadeD") private String cadastroValidadeD;

    private boolean migradoParaOficial = false;

    // Getters e Setters
    public Long getIdInterno() { return idInterno; }
    public void setIdInterno(Long idInterno) { this.idInterno = idInterno; }
    public String getCodigoLegado() { return codigoLegado; }
    public void setCodigoLegado(String codigoLegado) { this.codigoLegado = codigoLegado; }
    public String getNome() { return nome; }
    /**
     * Most data fields have no setter, so only JSON input or JPA loading fills them; each getter
     * returns null for any key missing from the imported JSON, since none of these fields has a
     * default.
     */
    public String getCpf() { return cpf; }
    public String getCns() { return cns; }
    public String getRgNumero() { return rgNumero; }
    public String getDataNascimento() { return dataNascimento; }
    public String getSexo() { return sexo; }
    public String getNomeMae() { return nomeMae; }
    public String getNomePai() { return nomePai; }
    public String getTelefoneCelular() { return telefoneCelular; }
    public String getTelefoneContato() { return telefoneContato; }
    public String getTelefone() { return telefone; }
    public String getEnderecoCep() { return enderecoCep; }
    public String getEnderecoLogradouro() { return enderecoLogradouro; }
    public String getEnderecoNumero() { return enderecoNumero; }
    public String getEnderecoBairro() { return enderecoBairro; }
    public String getEnderecoMunicipio() { return enderecoMunicipio; }
    public String getObservacoes() { return observacoes; }
    public String getGrauEscolaridade() { return grauEscolaridade; }
    public String getMunicipioNascimento() { return municipioNascimento; }
    public String getNacionalidade() { return nacionalidade; }
    public String getOperador() { return operador; }
    public String getRacaCor() { return racaCor; }
    public String getUnidadeSaudeReferencia() { return unidadeSaudeReferencia; }
    public String getDoadorOrgaos() { return doadorOrgaos; }
    public String getEstadoCivil() { return estadoCivil; }
    public String getFatorRh() { return fatorRh; }
    public String getFrequentaEscola() { return frequentaEscola; }
    public String getAreaIndicadorSemArea() { return areaIndicadorSemArea; }
    public String getEnderecoIndicadorSemNumero() { return enderecoIndicadorSemNumero; }
    public String getItinerante() { return itinerante; }
    public String getMaeDesconhecida() { return maeDesconhecida; }
    public String getMigrante() { return migrante; }
    public String getMoradorMunicipio() { return moradorMunicipio; }
    public String getPaiDesconhecido() { return paiDesconhecido; }
    public String getPossuiCadastroUnico() { return possuiCadastroUnico; }
    public String getCadastroSituacao() { return cadastroSituacao; }
    public String getTipoIdadeAparente() { return tipoIdadeAparente; }
    public String getTipoCadastro() { return tipoCadastro; }
    public String getTipoSanguineo() { return tipoSanguineo; }
    public String getCadastroInclusao() { return cadastroInclusao; }
    public String getCadastroAlteracao() { return cadastroAlteracao; }
    public String getCadastroValidade() { return cadastroValidade; }
    public String getCadastroAlteracaoD() { return cadastroAlteracaoD; }
    public String getDataNascimentoD() { return dataNascimentoD; }
    public String getCadastroInclusaoD() { return cadastroInclusaoD; }
    public String getCadastroValidadeD() { return cadastroValidadeD; }

    public boolean isMigradoParaOficial() { return migradoParaOficial; }
    public void setMigradoParaOficial(boolean migradoParaOficial) { this.migradoParaOficial = migradoParaOficial; }
}
