/*
 * Builds Procedimento entities from ProcedimentoDTO. Save fills a new entity and update fills the
 * loaded one, both through preencher, which copies the description and resolves the Convenio by
 * id. Updating an unknown procedure id returns null instead of throwing. An unknown convenio id
 * throws 404 on either path before anything is saved.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.dto.ProcedimentoDTO;
import br.com.valsanor.fibrafisio.model.Convenio;
import br.com.valsanor.fibrafisio.model.Procedimento;
import br.com.valsanor.fibrafisio.repository.ConvenioRepository;
import br.com.valsanor.fibrafisio.repository.ProcedimentoRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class ProcedimentoService extends CrudService<Procedimento, ProcedimentoRepository> {

    @Autowired
    private ConvenioRepository convenioRepository;

    /**
     * Overloads the inherited save with a DTO parameter. The new entity has no id, so the
     * repository inserts it.
     */
    public Procedimento save(ProcedimentoDTO dto) {
        return repository.save(preencher(new Procedimento(), dto));
    }

    /**
     * Retorna null quando o procedimento não existe.
     */
    public Procedimento update(Long id, ProcedimentoDTO dto) {
        Optional<Procedimento> procedimento = repository.findById(id);
        // preencher runs inside map, so for a missing procedure no convenio lookup happens, no 404
        // is raised, and null comes back.
        return procedimento.map(p -> repository.save(preencher(p, dto))).orElse(null);
    }

    // Copia a descrição e busca o convênio pelo id (sem id, sem convênio; id desconhecido, 404).
    private Procedimento preencher(Procedimento procedimento, ProcedimentoDTO dto) {
        procedimento.setDescricao(dto.getDescricao());
        // Starting from null means a DTO without convenioId clears any existing convenio instead
        // of keeping it.
        Convenio convenio = null;
        if (dto.getConvenioId() != null) {
            convenio = convenioRepository.findById(dto.getConvenioId())
                    .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Convênio não encontrado."));
        }
        procedimento.setConvenio(convenio);
        return procedimento;
    }

    public List<Procedimento> findByConvenioId(Long convenioId) {
        return repository.findByConvenioId(convenioId);
    }

    public List<Procedimento> findByUnidadeDeSaudeId(Long unidadeId) {
        return repository.findByUnidadesDeSaude_Id(unidadeId);
    }
}
