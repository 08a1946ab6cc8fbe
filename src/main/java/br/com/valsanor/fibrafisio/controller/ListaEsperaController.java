/*
 * Serves /lista-espera: a listing filtered by unidadeId, a listing by status, and create, update
 * and delete, each delegated to ListaEsperaService. The update loads the stored item, copies
 * paciente and status from the body and saves it again. An unknown id on update or delete answers
 * 404.
 */
package br.com.valsanor.fibrafisio.controller;

import br.com.valsanor.fibrafisio.model.ListaEspera;
import br.com.valsanor.fibrafisio.service.ListaEsperaService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/lista-espera")
public class ListaEsperaController {

    @Autowired
    private ListaEsperaService listaEsperaService;

    // GET /lista-espera?unidadeId={unidadeId} (0 = as unidades do administrador)
    @GetMapping
    public List<ListaEspera> getAll(@RequestParam(defaultValue = "0") Long unidadeId) {
        // The default of 0 applies only when unidadeId is absent; a value that is not a number
        // gives 400 before this method runs.
        return listaEsperaService.findAll(unidadeId);
    }

    @GetMapping("/status/{status}")
    public List<ListaEspera> getByStatus(@PathVariable String status) {
        // The status text from the path is passed on as is, and this method does not check it
        // against any set of values.
        return listaEsperaService.findByStatus(status);
    }

    @PostMapping
    public ListaEspera create(@RequestBody ListaEspera listaEspera) {
        return listaEsperaService.save(listaEspera);
    }

    @PutMapping("/{id}")
    public ResponseEntity<ListaEspera> update(@PathVariable Long id, @RequestBody ListaEspera detalhes) {
        // Only paciente and status are copied, each set to whatever the deserialized body holds
        // for it. The item's other fields and its id keep their stored values.
        Optional<ListaEspera> obj = listaEsperaService.findById(id);
        if (obj.isPresent()) {
            ListaEspera item = obj.get();
            item.setPaciente(detalhes.getPaciente());
            item.setStatus(detalhes.getStatus());
            return ResponseEntity.ok(listaEsperaService.save(item));
        }
        return ResponseEntity.notFound().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // The lookup makes an unknown id answer 404 instead of reaching deleteById.
        if (listaEsperaService.findById(id).isPresent()) {
            listaEsperaService.deleteById(id);
            return ResponseEntity.ok().build();
        }
        return ResponseEntity.notFound().build();
    }
}
