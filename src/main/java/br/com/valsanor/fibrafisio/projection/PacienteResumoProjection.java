/*
 * Patient id, name and CPF; query aliases id, nome and cpf fill it.
 */
package br.com.valsanor.fibrafisio.projection;

public interface PacienteResumoProjection {
    Long getId();
    String getNome();
    String getCpf();
}
