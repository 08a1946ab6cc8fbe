package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.PacienteLegado;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositório para a tabela de pacientes legados.
 * Estende JpaRepository para ter acesso automático aos métodos padrão de CRUD.
 */
@Repository
public interface PacienteLegadoRepository extends JpaRepository<PacienteLegado, Long> {

    Optional<PacienteLegado> findByCodigoLegado(String codigoLegado);

    /**
     * Retorna um lote de pacientes do legado que ainda não migraram para a tabela oficial.
     * @param pageable Objeto de paginação para definir o tamanho do lote.
     * @return Uma lista de pacientes legados para processar.
     */
    List<PacienteLegado> findByMigradoParaOficialFalse(Pageable pageable);
}
