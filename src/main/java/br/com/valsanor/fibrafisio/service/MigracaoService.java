/*
 * Moves legacy staging rows into Paciente in batches. Each call reads up to tamanhoLote unmigrated
 * rows and converts each into a new Paciente with its address, enum fields, birth date and health
 * unit. It saves that patient, then flags the legacy row as migrated. Conversion is lenient:
 * unparseable dates, unknown enum texts and unresolved units become null instead of failing the
 * row. The returned message counts migrated, failed and still-pending rows, so repeated calls
 * drain the backlog one batch at a time.
 */
package br.com.valsanor.fibrafisio.service;

import br.com.valsanor.fibrafisio.dto.MigracaoRequestDTO;
import br.com.valsanor.fibrafisio.model.Endereco;
import br.com.valsanor.fibrafisio.model.Paciente;
import br.com.valsanor.fibrafisio.model.PacienteLegado;
import br.com.valsanor.fibrafisio.model.UnidadeDeSaude;
import br.com.valsanor.fibrafisio.model.enums.EstadoCivil;
import br.com.valsanor.fibrafisio.model.enums.FatorRh;
import br.com.valsanor.fibrafisio.model.enums.GrauEscolaridade;
import br.com.valsanor.fibrafisio.model.enums.RacaCor;
import br.com.valsanor.fibrafisio.model.enums.Sexo;
import br.com.valsanor.fibrafisio.model.enums.TipoSanguineo;
import br.com.valsanor.fibrafisio.repository.PacienteLegadoRepository;
import br.com.valsanor.fibrafisio.repository.PacienteRepository;
import br.com.valsanor.fibrafisio.repository.UnidadeDeSaudeRepository;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Migra os pacientes legados da área de espera para a tabela oficial de pacientes, em lotes.
 */
@Service
public class MigracaoService {
    private static final Logger logger = LoggerFactory.getLogger(MigracaoService.class);
    /**
     * Tried in order: "2001-04-30" parses with the ISO formatter and "30/04/2001" with the second
     * pattern.
     */
    private static final List<DateTimeFormatter> FORMATOS_DATA =
            List.of(DateTimeFormatter.ISO_LOCAL_DATE, DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    @Autowired
    private PacienteLegadoRepository pacienteLegadoRepository;
    @Autowired
    private PacienteRepository pacienteRepository;
    @Autowired
    private UnidadeDeSaudeRepository unidadeDeSaudeRepository;

    /**
     * Sem transação própria: cada paciente é gravado à parte, e um registro que falha é contado e
     * fica pendente sem desfazer os demais.
     */
    public String executarMigracaoEmLote(MigracaoRequestDTO request) {
        // Always page 0: rows migrated by earlier calls no longer match the unmigrated filter, so
        // each call sees the next batch. PageRequest.of throws IllegalArgumentException for a
        // batch size below 1.
        List<PacienteLegado> lote = pacienteLegadoRepository.findByMigradoParaOficialFalse(PageRequest.of(0, request.getTamanhoLote()));
        int migrados = 0;
        int falhas = 0;
        for (PacienteLegado legado : lote) {
            try {
                pacienteRepository.save(converter(legado, request.getMapeamentoUbs()));
                // The flag is set only after the patient save returns, so a conversion or save
                // failure leaves the legacy row pending for a later batch.
                legado.setMigradoParaOficial(true);
                pacienteLegadoRepository.save(legado);
                migrados++;
            } catch (Exception e) {
                // Catching per row keeps one bad record from stopping the batch. Only the message
                // is logged, not the stack trace.
                falhas++;
                logger.warn("Falha ao migrar o paciente legado " + legado.getCodigoLegado() + ": " + e.getMessage());
            }
        }
        // Counted after the loop over the whole table, so this batch's failures are included. For
        // example, 1000 pending with batch 100 and 3 failures gives 97 migrated, 3 failed, 903
        // pending.
        int pendentes = pacienteLegadoRepository.findByMigradoParaOficialFalse(Pageable.unpaged()).size();
        return String.format("Migração concluída: %d migrados, %d com falha, %d pendentes.", migrados, falhas, pendentes);
    }

    private Paciente converter(PacienteLegado legado, Map<String, Long> mapeamentoUbs) {
        Paciente paciente = new Paciente();
        paciente.setNome(legado.getNome());
        paciente.setCpf(legado.getCpf());
        paciente.setCns(legado.getCns());
        paciente.setNomeMae(legado.getNomeMae());
        paciente.setTelefone(legado.getTelefone());
        paciente.setTelefone2(legado.getTelefoneCelular()); // o número que recebe o WhatsApp
        paciente.setTelefone3(legado.getTelefoneContato());
        paciente.setDataNascimento(converterData(legado.getDataNascimento()));

        // Each enum is resolved on its own, so an unknown text nulls only that field.
        paciente.setSexo(converterEnum(Sexo.class, legado.getSexo()));
        paciente.setEstadoCivil(converterEnum(EstadoCivil.class, legado.getEstadoCivil()));
        paciente.setGrauEscolaridade(converterEnum(GrauEscolaridade.class, legado.getGrauEscolaridade()));
        paciente.setRacaCor(converterEnum(RacaCor.class, legado.getRacaCor()));
        paciente.setTipoSanguineo(converterEnum(TipoSanguineo.class, legado.getTipoSanguineo()));
        paciente.setFatorRh(converterEnum(FatorRh.class, legado.getFatorRh()));

        // The address object is created even when every legacy address field is null.
        Endereco endereco = new Endereco();
        endereco.setRua(legado.getEnderecoLogradouro());
        endereco.setNumero(legado.getEnderecoNumero());
        endereco.setBairro(legado.getEnderecoBairro());
        endereco.setCep(legado.getEnderecoCep());
        endereco.setMunicipio(legado.getEnderecoMunicipio());
        paciente.setEndereco(endereco);

        // A missing or unmatched reference leaves the patient without a unit rather than failing
        // the row.
        paciente.setUnidadeDeSaude(buscarUnidade(legado.getUnidadeSaudeReferencia(), mapeamentoUbs));
        return paciente;
    }

    // A unidade de referência pelo mapeamento recebido; senão, a unidade com esse CNES; senão, nenhuma.
    private UnidadeDeSaude buscarUnidade(String referencia, Map<String, Long> mapeamentoUbs) {
        if (referencia == null) {
            return null;
        }
        // A mapping entry wins over the CNES lookup. A mapped id that does not exist yields null
        // without falling back to CNES.
        Long unidadeId = mapeamentoUbs != null ? mapeamentoUbs.get(referencia) : null;
        Optional<UnidadeDeSaude> unidade = unidadeId != null
                ? unidadeDeSaudeRepository.findById(unidadeId)
                : unidadeDeSaudeRepository.findByCnes(referencia);
        return unidade.orElse(null);
    }

    // Data em um dos formatos conhecidos; o que não for data fica vazio.
    private LocalDate converterData(String valor) {
        if (valor == null) {
            return null;
        }
        // The first successful parse wins. The text is trimmed, so " 30/04/2001 " works, while
        // "2001-4-30" fits neither pattern and yields null.
        for (DateTimeFormatter formato : FORMATOS_DATA) {
            try {
                return LocalDate.parse(valor.trim(), formato);
            } catch (DateTimeParseException e) {
                // tenta o próximo formato
            }
        }
        return null;
    }

    // Compara com os nomes do enum sem diferenciar maiúsculas nem acentos ("União estável" = UNIAO_ESTAVEL).
    private <E extends Enum<E>> E converterEnum(Class<E> tipo, String valor) {
        if (valor == null) {
            return null;
        }
        // Only single spaces become underscores: "A  B" yields "A__B", and hyphens stay as they
        // are.
        String nome = Normalizer.normalize(valor.trim(), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toUpperCase()
                .replace(' ', '_');
        // Compares exactly with name(). No match returns null rather than throwing, as
        // Enum.valueOf would.
        for (E constante : tipo.getEnumConstants()) {
            if (constante.name().equals(nome)) {
                return constante;
            }
        }
        return null;
    }
}
