/*
 * Patient service that adds paged and term-based listings by unit, a per-group summary projection
 * and an export projection to the inherited CRUD. Each method delegates straight to one
 * PacienteRepository query, with the unit id, 0 included, passed through unchanged.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.projection.PacienteExportProjection;
import br.com.valsanor.fibrafisio.projection.PacienteResumoProjection;
import br.com.valsanor.fibrafisio.repository.PacienteRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class PacienteService extends CrudService<Paciente, PacienteRepository> {

    // Nas buscas abaixo, unidadeId 0 quer dizer todas as unidades.
    public Page<Paciente> findAllByUnidadeId(Long unidadeId, Pageable pageable) {
        return repository.findAllByUnidadeId(unidadeId, pageable);
    }

    public List<Paciente> findByTermoAndUnidadeId(String termo, Long unidadeId) {
        return repository.findByTermoAndUnidadeId(termo, unidadeId);
    }

    /**
     * Returns projections rather than entities, so callers get only the fields the projection
     * interface declares.
     */
    public List<PacienteResumoProjection> findResumoByGrupoId(Long grupoId) {
        return repository.findResumoByGrupoId(grupoId);
    }

    public List<PacienteExportProjection> findAllForExport(Long unidadeId) {
        return repository.findAllForExport(unidadeId);
    }
}
