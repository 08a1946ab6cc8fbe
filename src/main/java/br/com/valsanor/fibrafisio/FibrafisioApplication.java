package br.com.valsanor.fibrafisio;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.data.web.config.EnableSpringDataWebSupport;

/**
 * Classe principal da aplicação Spring Boot.
 *
 * "pageSerializationMode = EnableSpringDataWebSupport.PageSerializationMode.VIA_DTO":
 * serializa o objeto Page através de um DTO (Data Transfer Object) simples,
 * em vez de expor as propriedades internas de Page.
 */
@SpringBootApplication
@EnableSpringDataWebSupport(pageSerializationMode = EnableSpringDataWebSupport.PageSerializationMode.VIA_DTO)
public class FibrafisioApplication {

    public static void main(String[] args) {
        SpringApplication.run(FibrafisioApplication.class, args);
    }
}
