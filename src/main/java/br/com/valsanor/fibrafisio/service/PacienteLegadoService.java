package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.PacienteLegado;
import br.com.valsanor.fibrafisio.repository.PacienteLegadoRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Área de espera (staging) dos pacientes do sistema legado, antes da migração.
 */
@Service
public class PacienteLegadoService {

    @Autowired
    private PacienteLegadoRepository repository;

    public List<PacienteLegado> findAll() {
        return repository.findAll();
    }

    public List<PacienteLegado> buscarNaoMigrados() {
        return repository.findByMigradoParaOficialFalse(Pageable.unpaged());
    }

    /**
     * Um registro cujo código já está gravado substitui aquela linha, em vez de violar a chave única.
     */
    public PacienteLegado salvarOuAtualizar(PacienteLegado legado) {
        repository.findByCodigoLegado(legado.getCodigoLegado())
                .ifPresent(existente -> legado.setIdInterno(existente.getIdInterno()));
        return repository.save(legado);
    }

    public void salvarLote(List<PacienteLegado> lote) {
        lote.forEach(this::salvarOuAtualizar);
    }
}
