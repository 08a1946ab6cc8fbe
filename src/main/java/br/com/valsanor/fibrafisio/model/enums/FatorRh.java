/*
 * Rh factor, held apart from the ABO group in TipoSanguineo.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum FatorRh {
    POSITIVO,
    NEGATIVO
}
