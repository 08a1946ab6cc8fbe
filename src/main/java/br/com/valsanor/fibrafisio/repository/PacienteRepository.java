package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.model.ParticipanteEvento;
import br.com.valsanor.fibrafisio.projection.PacienteExportProjection;
import br.com.valsanor.fibrafisio.projection.PacienteResumoProjection;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PacienteRepository extends JpaRepository<Paciente, Long> {

	List<Paciente> findByNomeContainingIgnoreCase(String nome);

    /**
     * Busca resumo de pacientes (id, nome, cpf) de um grupo específico.
     */
    @Query("SELECT p.id AS id, p.nome AS nome, p.cpf AS cpf FROM Paciente p JOIN p.grupos g WHERE g.id = :grupoId")
    List<PacienteResumoProjection> findResumoByGrupoId(@Param("grupoId") Long grupoId);

    /**
     * Busca todos os pacientes paginados. Se unidadeId for 0L, busca em todas as unidades.
     */
    @Query("SELECT p FROM Paciente p WHERE :unidadeId = 0L OR p.unidadeDeSaude.id = :unidadeId")
    Page<Paciente> findAllByUnidadeId(@Param("unidadeId") Long unidadeId, Pageable pageable);

    /**
     * Busca pacientes por termo (nome/cpf/cns) e unidade.
     * Se unidadeId for 0L, busca em todas as unidades.
     */
    @Query("SELECT p FROM Paciente p WHERE " +
            "(UPPER(p.nome) LIKE UPPER(CONCAT('%', :termo, '%')) " +
            "OR REPLACE(REPLACE(p.cpf, '.', ''), '-', '') LIKE CONCAT('%', REPLACE(REPLACE(:termo, '.', ''), '-', ''), '%') " +
            "OR p.cns LIKE CONCAT('%', :termo, '%')) " +
            "AND (:unidadeId = 0L OR p.unidadeDeSaude.id = :unidadeId)")
    List<Paciente> findByTermoAndUnidadeId(
            @Param("termo") String termo,
            @Param("unidadeId") Long unidadeId
    );

    // --- Queries de SMS ---
    @Query("SELECT p FROM ParticipanteEvento p WHERE p.evento.id = :eventoId AND p.id NOT IN " +
            "(SELECT h.participante.id FROM HistoricoNotificacao h WHERE h.regraNotificacao.id = :regraId)")
    List<ParticipanteEvento> findParticipantesSemHistoricoParaRegra(
            @Param("eventoId") Long eventoId,
            @Param("regraId") Long regraId);

    /**
     * Busca pacientes pelo número de telefone, ignorando formatação (parênteses, hífen, espaços) 
     * e verificando se o número informado está contido no telefone.
     * Ex: Entrada 84999998888 -> Encontra (84) 99999-8888
     */
    @Query("SELECT p FROM Paciente p WHERE " +
           "REPLACE(REPLACE(REPLACE(REPLACE(p.telefone, '(', ''), ')', ''), '-', ''), ' ', '') LIKE %:numero% OR " +
           "REPLACE(REPLACE(REPLACE(REPLACE(p.telefone2, '(', ''), ')', ''), '-', ''), ' ', '') LIKE %:numero% OR " +
           "REPLACE(REPLACE(REPLACE(REPLACE(p.telefone3, '(', ''), ')', ''), '-', ''), ' ', '') LIKE %:numero%")
    List<Paciente> buscarPorTelefoneLimpo(@Param("numero") String numero);

    /**
     * Busca para exportação. Filtra por unidade.
     * Se unidadeId for 0L, busca TODOS os pacientes.
     */
    @Query("SELECT p FROM Paciente p WHERE :unidadeId = 0L OR p.unidadeDeSaude.id = :unidadeId ORDER BY p.nome ASC")
    List<PacienteExportProjection> findAllForExport(@Param("unidadeId") Long unidadeId);
}
