/*
 * Holds one string, given to the constructor and replaceable through its setter; nothing checks or
 * transforms it.
 */
package br.com.valsanor.fibrafisio.dto;

public class TokenIdsDTO {

    private String acessoChave;

    public TokenIdsDTO(String acessoChave) {
        this.acessoChave = acessoChave;
    }

    public String getAcessoChave() {
        return acessoChave;
    }

    public void setAcessoChave(String acessoChave) {
        this.acessoChave = acessoChave;
    }
}
