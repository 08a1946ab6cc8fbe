package br.com.valsanor.fibrafisio.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

/**
 * Regra de lembrete de um evento: o lembrete sai a partir de diasAntes dias antes da data do evento.
 */
@Entity
public class RegraNotificacao {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Integer diasAntes;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Integer getDiasAntes() { return diasAntes; }
    public void setDiasAntes(Integer diasAntes) { this.diasAntes = diasAntes; }
}
