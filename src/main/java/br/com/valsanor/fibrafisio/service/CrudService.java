/*
 * Generic base whose four methods forward straight to the injected Spring Data repository and add
 * no checks of their own. Subclasses such as ConvenioService only fix the entity and repository
 * types, and Spring injects the repository bean matching that generic type.
 */
package br.com.valsanor.fibrafisio.service;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Base dos serviços de cadastro: as operações comuns sobre o repositório da entidade.
 */
public abstract class CrudService<T, R extends JpaRepository<T, Long>> {

    @Autowired
    protected R repository;

    public List<T> findAll() {
        return repository.findAll();
    }

    public Optional<T> findById(Long id) {
        return repository.findById(id);
    }

    public T save(T entidade) {
        return repository.save(entidade);
    }

    public void deleteById(Long id) {
        repository.deleteById(id);
    }
}
