/*
 * JPA entity for a patient's entry on the waiting list, holding the patient reference, the entry
 * timestamp and a free-text status. The timestamp is set when the Java object is constructed, not
 * when the row is inserted. Its column is left out of SQL updates, so changing it after the first
 * save does not reach the database.
 */
package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

/**
 * Paciente na lista de espera; a unidade é a do paciente.
 */
@Entity
public class ListaEspera {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "paciente_id")
    private Paciente paciente;

    /**
     * Preenchida ao criar o objeto.
     */
    @Column(updatable = false)
    private LocalDateTime dataEntrada = LocalDateTime.now();

    /**
     * Free text with no set of allowed values in this class; any string, including null, is stored
     * as given.
     */
    private String status;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Paciente getPaciente() { return paciente; }
    public void setPaciente(Paciente paciente) { this.paciente = paciente; }
    public LocalDateTime getDataEntrada() { return dataEntrada; }
    public void setDataEntrada(LocalDateTime dataEntrada) { this.dataEntrada = dataEntrada; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
