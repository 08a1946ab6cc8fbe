/*
 * Creates, reads, updates and deletes administrator records. It turns an incoming DTO into an
 * entity whose password is hashed with the injected PasswordEncoder, and resolves its health-unit
 * and professional links from id lists through their repositories. Create and update treat those
 * id lists differently: on create a null or empty list leaves the links untouched, while on update
 * a null list clears the existing links. The other methods pass straight through to the
 * administrator repository.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.dto.AdministradorDTO;
import br.com.valsanor.fibrafisio.model.Administrador;
import br.com.valsanor.fibrafisio.model.Profissional;
import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;
import br.com.valsanor.fibrafisio.repository.AdministradorRepository;
import br.com.valsanor.fibrafisio.repository.ProfissionalRepository;
import br.com.valsanor.fibrafisio.repository.UnidadeDeSaudeRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class AdministradorService {

    @Autowired
    private AdministradorRepository administradorRepository;

    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private UnidadeDeSaudeRepository unidadeDeSaudeRepository;
    @Autowired
    private ProfissionalRepository profissionalRepository;

    /**
     * Persists the entity exactly as given, with no password hashing, so a caller holding a plain
     * password must run it through encodePassword first.
     */
    public Administrador save(Administrador administrador) {
        return administradorRepository.save(administrador);
    }

    public Administrador save(AdministradorDTO administradorDTO) {
        // Cria uma nova entidade Administrador a partir do DTO
        Administrador administrador = new Administrador();
        administrador.setNome(administradorDTO.getNome());
        
        // Only the hash is stored on the entity, so the plain password from the DTO is never
        // persisted.
        administrador.setSenha(passwordEncoder.encode(administradorDTO.getSenha()));
        
        administrador.setMaster(administradorDTO.isMaster());
        administrador.setDescricao(administradorDTO.getDescricao());

        // Adiciona as unidades de saúde, se houver
        if (administradorDTO.getUnidadesIds() != null && !administradorDTO.getUnidadesIds().isEmpty()) {
            // findAllById returns only the ids that exist and drops unknown ones without error, so
            // ids [3, 99] with no unit 99 give a one-element list.
            List<UnidadeDeSaude> unidades = unidadeDeSaudeRepository.findAllById(administradorDTO.getUnidadesIds());
            administrador.setUnidadesDeSaude(unidades);
        }

        // Adiciona os profissionais, se houver
        if (administradorDTO.getProfissionaisIds() != null && !administradorDTO.getProfissionaisIds().isEmpty()) {
            List<Profissional> profissionais = profissionalRepository.findAllById(administradorDTO.getProfissionaisIds());
            administrador.setProfissionais(profissionais);
        }

        return administradorRepository.save(administrador);
    }

    public List<Administrador> findAll() {
        return administradorRepository.findAll();
    }

    public Optional<Administrador> findById(Long id) {
        return administradorRepository.findById(id);
    }

    public void deleteById(Long id) {
        administradorRepository.deleteById(id);
    }

    /**
     * Gives callers the same encoder used by save and update, so hashes produced here match what
     * those methods store.
     */
    public String encodePassword(String password) {
        return passwordEncoder.encode(password);
    }

        public Optional<Administrador> findByNome(String nome) {
        return administradorRepository.findByNome(nome);
    }

    /**
     * Returns null rather than throwing when no administrator has the given id.
     */
    public Administrador update(Long id, AdministradorDTO dto) {
        Optional<Administrador> adminOpt = administradorRepository.findById(id);
        if (adminOpt.isPresent()) {
            Administrador admin = adminOpt.get();
            
            // 1. Atualiza dados básicos
            admin.setNome(dto.getNome());
            // Like the name above, the description and master flag are overwritten
            // unconditionally, so a DTO field left null writes null onto the stored administrator.
            admin.setDescricao(dto.getDescricao());
            admin.setMaster(dto.isMaster());

            // 2. Atualiza a senha apenas se uma nova foi enviada
            if (dto.getSenha() != null && !dto.getSenha().isEmpty()) {
                admin.setSenha(passwordEncoder.encode(dto.getSenha()));
            }

            // 3. Atualiza as Unidades
            if (dto.getUnidadesIds() != null) {
                // An empty id list also ends with no units, since findAllById of no ids finds
                // nothing; only null takes the clear() branch below, which empties the current
                // collection in place instead of replacing it.
                List<UnidadeDeSaude> unidades = unidadeDeSaudeRepository.findAllById(dto.getUnidadesIds());
                admin.setUnidadesDeSaude(unidades);
            } else if (admin.getUnidadesDeSaude() != null) {
                // Se o DTO veio sem a lista (null), limpamos a lista atual para refletir "nenhuma"
                admin.getUnidadesDeSaude().clear();
            }

            // 4. Atualiza os Profissionais
            if (dto.getProfissionaisIds() != null) {
                // Same rule as the units: a non-null list replaces the links with the
                // professionals found, and null clears the existing ones.
                List<Profissional> profissionais = profissionalRepository.findAllById(dto.getProfissionaisIds());
                admin.setProfissionais(profissionais);
            } else if (admin.getProfissionais() != null) {
                admin.getProfissionais().clear();
            }

            return administradorRepository.save(admin);
        }
        return null;
    }
}
