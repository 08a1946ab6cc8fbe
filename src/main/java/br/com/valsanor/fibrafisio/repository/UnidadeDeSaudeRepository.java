package br.com.valsanor.fibrafisio.repository;

import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UnidadeDeSaudeRepository extends JpaRepository<UnidadeDeSaude, Long> {
	List<UnidadeDeSaude> findByNomeContainingIgnoreCase(String nome);
	
	/**
	 * Busca unidade por código CNES.
	 */
	Optional<UnidadeDeSaude> findByCnes(String cnes);
	
	/**
	 * Busca todas as unidades às quais um administrador está vinculado.
	 * @param adminId O ID do administrador.
	 * @return Lista de unidades vinculadas ao administrador.
	 */
	@Query("SELECT u FROM UnidadeDeSaude u JOIN u.administradores a WHERE a.id = :adminId")
	List<UnidadeDeSaude> findByAdministradorId(@Param("adminId") Long adminId);
}
