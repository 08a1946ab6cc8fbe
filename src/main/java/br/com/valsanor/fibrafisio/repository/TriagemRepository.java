package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Triagem;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositório para a entidade Triagem.
 */
@Repository
public interface TriagemRepository extends JpaRepository<Triagem, Long> {
    
    /**
     * Busca todas as triagens ordenadas por data/hora, mais recentes primeiro.
     */
    List<Triagem> findAllByOrderByDataHoraDesc();
    
    /**
     * Busca triagens de uma unidade específica, ordenadas por data/hora, mais recentes primeiro.
     */
    List<Triagem> findAllByUnidadeDeSaudeIdOrderByDataHoraDesc(Long unidadeId);

    /**
     * Busca triagens de múltiplas unidades, ordenadas por data/hora, mais recentes primeiro.
     */
    List<Triagem> findAllByUnidadeDeSaudeIdInOrderByDataHoraDesc(List<Long> unidadesIds);

    /**
     * Busca todas as triagens de um paciente específico, ordenadas por data/hora, mais recentes primeiro.
     */
    List<Triagem> findByPacienteIdOrderByDataHoraDesc(Long pacienteId);
    
    /**
     * Busca triagem associada a uma agenda específica.
     */
    Optional<Triagem> findByAgendaId(Long agendaId);
}
