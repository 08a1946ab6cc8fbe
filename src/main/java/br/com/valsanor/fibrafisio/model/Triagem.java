/*
 * JPA entity holding one triage record: who was triaged, by whom, at which unit, optionally from
 * which agenda entry, the risk classification, free-text notes and vital signs. AtendimentoService
 * creates it on arrival, either from client data for walk-ins or from a stored Agenda. It later
 * fills in the clinical fields by copying them from a request, keeping the patient, unit, agenda,
 * origin flag, id and timestamp. Every vital sign is a nullable wrapper, so a measurement not
 * taken is stored as null rather than zero.
 */
package br.com.valsanor.fibrafisio.model;

import br.com.valsanor.fibrafisio.model.enums.ClassificacaoRisco;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

@Entity
public class Triagem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Preenchida ao criar o objeto.
     */
    @Column(updatable = false)
    private LocalDateTime dataHora = LocalDateTime.now();

    /**
     * None of the four references below is cascaded, so each must point to an entity already
     * stored when the triage is saved.
     */
    @ManyToOne
    @JoinColumn(name = "paciente_id")
    private Paciente paciente;

    /**
     * Left null when AtendimentoService creates the triage; it gets a value only from copied
     * triage data, since profissional is not among the properties excluded from that copy.
     */
    @ManyToOne
    @JoinColumn(name = "profissional_id")
    private Profissional profissional;

    @ManyToOne
    @JoinColumn(name = "unidade_saude_id")
    private UnidadeDeSaude unidadeDeSaude;

    /**
     * Set only for arrivals through registrarChegadaPorAgenda; for walk-ins the service does not
     * touch it.
     */
    @ManyToOne
    @JoinColumn(name = "agenda_id")
    private Agenda agenda;

    /**
     * True for arrivals from the agenda, false for walk-ins, set by the service in both cases; it
     * is excluded from the copy in copiarDadosTriagem, so later updates cannot change it.
     */
    private Boolean veioDaAgenda;

    /**
     * Guardada pelo nome: as filas médicas ordenam por ele.
     */
    @Enumerated(EnumType.STRING)
    private ClassificacaoRisco classificacaoRisco;

    /**
     * Copied as-is from the request on finalizarTriagem and liberarTriagem; a value omitted in the
     * request overwrites the stored one with null.
     */
    private String justificativaAtendimento;
    private String observacoes;

    // Sinais vitais
    private Integer pressaoSistolica;
    /**
     * Blood pressure is split into two integer columns, so a reading of 120/80 is stored as
     * pressaoSistolica 120 and pressaoDiastolica 80.
     */
    private Integer pressaoDiastolica;
    private Integer hgt;
    private Integer saturacao;
    /**
     * Decimal measurements use Double so fractional readings are kept; no unit is recorded and no
     * range is enforced here.
     */
    private Double temperatura;
    private Integer frequenciaRespiratoria;
    private Integer batimentosCardiacos;
    private Double perimetroCefalico;
    private Double circunferenciaAbdominal;
    private Double peso;
    private Double altura;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public LocalDateTime getDataHora() { return dataHora; }
    public void setDataHora(LocalDateTime dataHora) { this.dataHora = dataHora; }
    public Paciente getPaciente() { return paciente; }
    public void setPaciente(Paciente paciente) { this.paciente = paciente; }
    public Profissional getProfissional() { return profissional; }
    public void setProfissional(Profissional profissional) { this.profissional = profissional; }
    public UnidadeDeSaude getUnidadeDeSaude() { return unidadeDeSaude; }
    public void setUnidadeDeSaude(UnidadeDeSaude unidadeDeSaude) { this.unidadeDeSaude = unidadeDeSaude; }
    public Agenda getAgenda() { return agenda; }
    public void setAgenda(Agenda agenda) { this.agenda = agenda; }
    public Boolean getVeioDaAgenda() { return veioDaAgenda; }
    public void setVeioDaAgenda(Boolean veioDaAgenda) { this.veioDaAgenda = veioDaAgenda; }
    public ClassificacaoRisco getClassificacaoRisco() { return classificacaoRisco; }
    public void setClassificacaoRisco(ClassificacaoRisco classificacaoRisco) { this.classificacaoRisco = classificacaoRisco; }
    public String getJustificativaAtendimento() { return justificativaAtendimento; }
    public void setJustificativaAtendimento(String justificativaAtendimento) { this.justificativaAtendimento = justificativaAtendimento; }
    public String getObservacoes() { return observacoes; }
    public void setObservacoes(String observacoes) { this.observacoes = observacoes; }
    public Integer getPressaoSistolica() { return pressaoSistolica; }
    public void setPressaoSistolica(Integer pressaoSistolica) { this.pressaoSistolica = pressaoSistolica; }
    public Integer getPressaoDiastolica() { return pressaoDiastolica; }
    public void setPressaoDiastolica(Integer pressaoDiastolica) { this.pressaoDiastolica = pressaoDiastolica; }
    public Integer getHgt() { return hgt; }
    public void setHgt(Integer hgt) { this.hgt = hgt; }
    public Integer getSaturacao() { return saturacao; }
    public void setSaturacao(Integer saturacao) { this.saturacao = saturacao; }
    public Double getTemperatura() { return temperatura; }
    public void setTemperatura(Double temperatura) { this.temperatura = temperatura; }
    public Integer getFrequenciaRespiratoria() { return frequenciaRespiratoria; }
    public void setFrequenciaRespiratoria(Integer frequenciaRespiratoria) { this.frequenciaRespiratoria = frequenciaRespiratoria; }
    public Integer getBatimentosCardiacos() { return batimentosCardiacos; }
    public void setBatimentosCardiacos(Integer batimentosCardiacos) { this.batimentosCardiacos = batimentosCardiacos; }
    public Double getPerimetroCefalico() { return perimetroCefalico; }
    public void setPerimetroCefalico(Double perimetroCefalico) { this.perimetroCefalico = perimetroCefalico; }
    public Double getCircunferenciaAbdominal() { return circunferenciaAbdominal; }
    public void setCircunferenciaAbdominal(Double circunferenciaAbdominal) { this.circunferenciaAbdominal = circunferenciaAbdominal; }
    public Double getPeso() { return peso; }
    public void setPeso(Double peso) { this.peso = peso; }
    public Double getAltura() { return altura; }
    public void setAltura(Double altura) { this.altura = altura; }
}
