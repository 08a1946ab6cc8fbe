/*
 * Waiting-list service that lists entries per unit under the administrator permission rule, and
 * lists entries by status ordered by entry date ascending.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.ListaEspera;
import br.com.valsanor.fibrafisio.repository.ListaEsperaRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ListaEsperaService extends CrudService<ListaEspera, ListaEsperaRepository> {

    @Autowired
    private PermissaoUnidadeService permissaoUnidadeService;

    /**
     * Lista de espera da unidade do paciente (0 = as unidades que o administrador pode ver),
     * pela ordem de entrada.
     */
    public List<ListaEspera> findAll(Long unidadeId) {
        // Null or 0 falls to the master-wide or allowed-units query. An explicit unit outside the
        // admin's units gets 403 before the query.
        return permissaoUnidadeService.filtrarPorUnidade(unidadeId,
                repository::findAllByUnidadeId,
                repository::findAllOrderByDataEntradaAsc,
                repository::findAllByUnidadeDeSaudeIdIn);
    }

    /**
     * The status is compared as given, so a differently cased text matches other rows.
     */
    public List<ListaEspera> findByStatus(String status) {
        return repository.findByStatusOrderByDataEntradaAsc(status);
    }
}
