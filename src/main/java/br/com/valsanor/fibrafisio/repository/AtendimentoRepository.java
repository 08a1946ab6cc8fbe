package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Atendimento;
import br.com.valsanor.fibrafisio.model.enums.StatusAtendimento;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AtendimentoRepository extends JpaRepository<Atendimento, Long> {
    List<Atendimento> findByUnidadeDeSaudeIdAndStatusAtualOrderByDataHoraChegadaAsc(Long unidadeId, StatusAtendimento status);
    List<Atendimento> findByUnidadeDeSaudeIdAndStatusAtualInOrderByDataHoraChegadaAsc(Long unidadeId, Collection<StatusAtendimento> status);
    List<Atendimento> findByUnidadeDeSaudeIdAndStatusAtualInOrderByDataHoraChegadaDesc(Long unidadeId, Collection<StatusAtendimento> status);
    List<Atendimento> findByUnidadeDeSaudeIdAndStatusAtualInOrderByIdDesc(Long unidadeId, Collection<StatusAtendimento> status);
    Optional<Atendimento> findFirstByProfissionalAtualIdAndStatusAtual(Long profissionalId, StatusAtendimento status);

    /**
     * Fila de consulta médica organizada por:
     * 1. Cor do risco (VERMELHO primeiro, depois LARANJA, etc)
     * 2. Dentro da mesma cor: hora de chegada (mais cedo primeiro)
     * 
     * Inclui apenas pacientes que têm agenda e correspondem ao profissional selecionado.
     */
    @Query("""
        SELECT a FROM Atendimento a
        JOIN a.triagem t
        WHERE a.unidadeDeSaude.id = :unidadeId
          AND a.agenda IS NOT NULL
          AND a.agenda.profissional.id = :profissionalId
          AND a.statusAtual = 'AGUARDANDO_CONSULTA'
        ORDER BY 
          CASE t.classificacaoRisco
            WHEN 'VERMELHO' THEN 1
            WHEN 'LARANJA' THEN 2
            WHEN 'AMARELO' THEN 3
            WHEN 'VERDE' THEN 4
            WHEN 'AZUL' THEN 5
            ELSE 6
          END,
          a.dataHoraChegada ASC
    """)
    List<Atendimento> findFilaMedicaDoProfissional(@Param("unidadeId") Long unidadeId, @Param("profissionalId") Long profissionalId);

    /**
     * Fila de consulta médica geral (visualização de todos os pacientes aguardando).
     */
    @Query("""
        SELECT a FROM Atendimento a
        JOIN a.triagem t
        WHERE a.unidadeDeSaude.id = :unidadeId
          AND a.statusAtual = 'AGUARDANDO_CONSULTA'
        ORDER BY 
          CASE t.classificacaoRisco
            WHEN 'VERMELHO' THEN 1
            WHEN 'LARANJA' THEN 2
            WHEN 'AMARELO' THEN 3
            WHEN 'VERDE' THEN 4
            WHEN 'AZUL' THEN 5
            ELSE 6
          END,
          a.dataHoraChegada ASC
    """)
    List<Atendimento> findFilaMedicaGeral(@Param("unidadeId") Long unidadeId);

    /**
     * Busca o atendimento mais recente de um paciente com um dos status informados.
     */
    Optional<Atendimento> findFirstByPacienteIdAndStatusAtualInOrderByIdDesc(Long pacienteId, Collection<StatusAtendimento> status);
}
