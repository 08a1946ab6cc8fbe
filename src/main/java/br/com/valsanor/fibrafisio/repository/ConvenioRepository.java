/*
 * Repository for Convenio with only the inherited CRUD and paging methods.
 */
package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.Convenio;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConvenioRepository extends JpaRepository<Convenio, Long> {
}
