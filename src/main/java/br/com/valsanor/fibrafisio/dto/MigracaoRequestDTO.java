/*
 * Carries a batch size, 500 unless set, and a map from String keys to Long values; plain accessors
 * expose both and nothing validates them.
 */
package br.com.valsanor.fibrafisio.dto;

import java.util.Map;

public class MigracaoRequestDTO {
    private int tamanhoLote = 500;
    private Map<String, Long> mapeamentoUbs;

    public int getTamanhoLote() { return tamanhoLote; }
    public void setTamanhoLote(int tamanhoLote) { this.tamanhoLote = tamanhoLote; }
    public Map<String, Long> getMapeamentoUbs() { return mapeamentoUbs; }
    public void setMapeamentoUbs(Map<String, Long> mapeamentoUbs) { this.mapeamentoUbs = mapeamentoUbs; }
}
