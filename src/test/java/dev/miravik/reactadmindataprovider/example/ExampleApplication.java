package dev.miravik.reactadmindataprovider.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Example application serving one resource, users, through the library.
 */
@SpringBootApplication
public class ExampleApplication {
    /**
     * The tests start this application through SpringBootTest, which finds it in the same package.
     */
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
