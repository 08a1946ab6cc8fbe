/*
 * Attendance states; the queue queries match AGUARDANDO_CONSULTA by its literal name, so renaming
 * it breaks them.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum StatusAtendimento {
    AGUARDANDO_TRIAGEM,
    EM_TRIAGEM,
    AGUARDANDO_CONSULTA,
    EM_CONSULTA,
    FINALIZADO,
    EVADIU,
    CANCELADO
}
