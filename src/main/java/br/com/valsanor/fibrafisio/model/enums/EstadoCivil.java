/*
 * Marital-status values, with OUTRO for any case not listed.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum EstadoCivil {
    SOLTEIRO,
    CASADO,
    VIUVO,
    SEPARADO_JUDICIALMENTE,
    DIVORCIADO,
    UNIAO_ESTAVEL,
    OUTRO
}
