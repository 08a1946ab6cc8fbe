/*
 * Adds two Evolucao lookups to the inherited CRUD, by linked agenda id and by procedure id, each
 * delegating directly to a derived repository query.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.model.Evolucao;
import br.com.valsanor.fibrafisio.repository.EvolucaoRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class EvolucaoService extends CrudService<Evolucao, EvolucaoRepository> {

    public List<Evolucao> findByAgendaId(Long agendaId) {
        return repository.findByAgendas_Id(agendaId);
    }

    public List<Evolucao> findByProcedimentoId(Long procedimentoId) {
        return repository.findByProcedimento_Id(procedimentoId);
    }
}
