package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Administrador;
import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Regra de acesso às unidades, usada por toda consulta que depende de uma unidade: o administrador
 * master vê todas; os demais, só as unidades às quais estão vinculados.
 */
@Service
public class PermissaoUnidadeService {

    @Autowired
    private AdministradorService administradorService;

    /**
     * The administrator is looked up by the authentication name. If no administrator has that
     * name, the result is 401, not 403.
     */
    private Administrador getAdminLogado() {
        String username = SecurityContextHolder.getContext().getAuthentication().getName();
        return administradorService.findByNome(username)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Usuário não autenticado"));
    }

    /**
     * Valida se o admin tem permissão para acessar uma unidade específica.
     */
    private void verificarPermissaoUnidade(Administrador admin, Long unidadeId) {
        // A master administrator skips the unit check. Otherwise the unit must be in the admin's
        // list, or the result is 403.
        if (admin.isMaster()) {
            return; // Administrador master tem permissão para todas
        }
        // Para admins não-mestre, verifica se a unidadeId está na lista
        boolean temPermissao = admin.getUnidadesDeSaude().stream()
                .anyMatch(u -> u.getId().equals(unidadeId));

        if (!temPermissao) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Acesso negado a esta unidade de saúde.");
        }
    }

    /**
     * Com um unidadeId (diferente de 0), consulta essa unidade depois de conferir a permissão.
     * Sem unidade: o master consulta todas; os demais, as suas unidades (nenhuma, lista vazia).
     */
    public <T> List<T> filtrarPorUnidade(Long unidadeId, Function<Long, List<T>> daUnidade,
                                         Supplier<List<T>> todas, Function<List<Long>, List<T>> dasUnidades) {
        Administrador admin = getAdminLogado();

        if (unidadeId != null && unidadeId != 0L) {
            verificarPermissaoUnidade(admin, unidadeId);
            return daUnidade.apply(unidadeId);
        }

        if (admin.isMaster()) {
            return todas.get();
        }

        List<Long> idsPermitidos = admin.getUnidadesDeSaude().stream()
                .map(UnidadeDeSaude::getId)
                .collect(Collectors.toList());

        // Returns early so an empty IN list is never sent to the query.
        if (idsPermitidos.isEmpty()) {
            return new ArrayList<>();
        }
        return dasUnidades.apply(idsPermitidos);
    }
}
