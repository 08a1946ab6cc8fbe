/*
 * Sex values, with OUTRO for anything not male or female.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum Sexo {
    MASCULINO,

    FEMININO,

    OUTRO
}
