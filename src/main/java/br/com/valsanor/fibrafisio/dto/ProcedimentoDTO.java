/*
 * Holds a procedimento's descricao and a convenioId given as a plain Long, not as a Convenio
 * entity. It has no behaviour beyond its getters and setters.
 */
package br.com.valsanor.fibrafisio.dto;

public class ProcedimentoDTO {
    private String descricao;
    private Long convenioId;

    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public Long getConvenioId() { return convenioId; }
    public void setConvenioId(Long convenioId) { this.convenioId = convenioId; }
}
