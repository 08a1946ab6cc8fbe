/*
 * Five risk colours, declared in the order the queue queries rank them, VERMELHO first.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum ClassificacaoRisco {
    VERMELHO, LARANJA, AMARELO, VERDE, AZUL
}
