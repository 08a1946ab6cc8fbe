package br.com.valsanor.fibrafisio.dto;

import java.util.List;

/**
 * Dados de um administrador como chegam do cliente: a senha em texto puro e os vínculos por id.
 * Também é o corpo do login ({"nome", "senha"}).
 */
public class AdministradorDTO {
    private String nome;
    private String senha;
    private boolean master;
    private String descricao;
    private List<Long> unidadesIds;
    private List<Long> profissionaisIds;

    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getSenha() { return senha; }
    public void setSenha(String senha) { this.senha = senha; }
    public boolean isMaster() { return master; }
    public void setMaster(boolean master) { this.master = master; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public List<Long> getUnidadesIds() { return unidadesIds; }
    public void setUnidadesIds(List<Long> unidadesIds) { this.unidadesIds = unidadesIds; }
    public List<Long> getProfissionaisIds() { return profissionaisIds; }
    public void setProfissionaisIds(List<Long> profissionaisIds) { this.profissionaisIds = profissionaisIds; }
}
