/*
 * Spring Data interface projection for patient export, filled by findAllForExport in name order.
 * The nested getters read only the health unit's name and the address's street, complement and
 * district, so the query returns these values rather than whole entities.
 */
package br.com.valsanor.fibrafisio.projection;

public interface PacienteExportProjection {

    Long getId();
    String getNome();
    String getTelefone();
    String getTelefone2();
    String getTelefone3();

    UnidadeDeSaudeProjection getUnidadeDeSaude();
    EnderecoProjection getEndereco();

    interface UnidadeDeSaudeProjection {
        String getNome();
    }

    interface EnderecoProjection {
        String getRua();
        String getComplemento();
        String getBairro();
    }
}
