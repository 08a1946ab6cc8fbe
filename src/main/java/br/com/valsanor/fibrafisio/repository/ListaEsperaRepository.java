package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.ListaEspera;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ListaEsperaRepository extends JpaRepository<ListaEspera, Long> {
    
    // Busca quem está no status informado, da entrada mais antiga para a mais nova
    List<ListaEspera> findByStatusOrderByDataEntradaAsc(String status);

    // Busca todos os pacientes na fila de espera de uma unidade, ordenados pela data de entrada.
    @Query("SELECT l FROM ListaEspera l WHERE l.paciente.unidadeDeSaude.id = :unidadeId ORDER BY l.dataEntrada ASC")
    List<ListaEspera> findAllByUnidadeId(@Param("unidadeId") Long unidadeId);
    
    // Busca todos os pacientes de múltiplas unidades, ordenados pela data de entrada.
    @Query("SELECT l FROM ListaEspera l WHERE l.paciente.unidadeDeSaude.id IN :unidadesIds ORDER BY l.dataEntrada ASC")
    List<ListaEspera> findAllByUnidadeDeSaudeIdIn(@Param("unidadesIds") List<Long> unidadesIds);

    // Busca todos os pacientes em espera de todas as unidades, ordenados por data de entrada.
    @Query("SELECT l FROM ListaEspera l ORDER BY l.dataEntrada ASC")
    List<ListaEspera> findAllOrderByDataEntradaAsc();

}
