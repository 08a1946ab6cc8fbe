package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Agenda;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AgendaRepository extends JpaRepository<Agenda, Long> {
    List<Agenda> findByData(LocalDate data);

    @Query("SELECT a FROM Agenda a WHERE a.data = :data AND a.horarioInicio BETWEEN :start AND :end AND a.status = :status")
    List<Agenda> findAgendasParaNotificacao(@Param("data") LocalDate data, @Param("start") String inicio, @Param("end") String fim, @Param("status") String status);
    List<Agenda> findByPacienteId(Long id);
    List<Agenda> findByProfissionalId(Long id);

    @Query("SELECT a.status, COUNT(a) FROM Agenda a WHERE a.data BETWEEN :startDate AND :endDate GROUP BY a.status")
    List<Object[]> countAgendasByStatusAndDateRange(@Param("startDate") LocalDate startDate, @Param("endDate") LocalDate endDate);
    
    /**
     * Busca os detalhes das agendas para o dashboard em um único período.
     * Retorna: data, status, horarioInicio, descricao do procedimento.
     */
    @Query("SELECT a.data, a.status, a.horarioInicio, p.descricao " +
           "FROM Agenda a LEFT JOIN a.procedimento p " +
           "WHERE a.data BETWEEN :startDate AND :endDate")
    List<Object[]> getAgendaDetailsForDashboard(@Param("startDate") LocalDate startDate, 
                                                 @Param("endDate") LocalDate endDate);
    
    /**
     * Busca os detalhes das agendas para o dashboard em um único período para uma unidade específica.
     * Retorna: data, status, horarioInicio, descricao do procedimento.
     */
    @Query("SELECT a.data, a.status, a.horarioInicio, p.descricao " +
           "FROM Agenda a LEFT JOIN a.procedimento p " +
           "WHERE a.data BETWEEN :startDate AND :endDate AND a.unidadeDeSaude.id = :unidadeId")
    List<Object[]> getAgendaDetailsForDashboardWithUnidade(@Param("startDate") LocalDate startDate, 
                                                           @Param("endDate") LocalDate endDate, 
                                                           @Param("unidadeId") Long unidadeId);

    @Query("SELECT a FROM Agenda a WHERE a.data = :data AND a.unidadeDeSaude.id = :unidadeId")
    List<Agenda> findByDataAndUnidadeId(
            @Param("data") LocalDate data,
            @Param("unidadeId") Long unidadeId
    );

    /**
     * Busca agendas por data e múltiplos IDs de unidade.
     */
    List<Agenda> findByDataAndUnidadeDeSaudeIdIn(LocalDate data, List<Long> unidadesIds);

    /**
     * Busca os detalhes das agendas para o dashboard em múltiplas unidades e período.
     */
    @Query("SELECT a.data, a.status, a.horarioInicio, p.descricao " +
           "FROM Agenda a LEFT JOIN a.procedimento p " +
           "WHERE a.data BETWEEN :startDate AND :endDate AND a.unidadeDeSaude.id IN :unidadesIds")
    List<Object[]> getAgendaDetailsForDashboardWithUnidadesIn(@Param("startDate") LocalDate startDate, 
                                                               @Param("endDate") LocalDate endDate, 
                                                               @Param("unidadesIds") List<Long> unidadesIds);
}
