/*
 * ABO blood groups only; the Rh sign lives in FatorRh.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum TipoSanguineo {
    A,
    B,
    AB,
    O
}
