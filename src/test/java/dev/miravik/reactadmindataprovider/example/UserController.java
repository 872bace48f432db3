/*
 * Serves the generic data provider routes under /users with UserService; the "users" tag names the
 * resource for the API docs and their operation ids.
 */
package dev.miravik.reactadmindataprovider.example;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import dev.miravik.reactadmindataprovider.controller.RAController;
import io.swagger.v3.oas.annotations.tags.Tag;

@RestController
@RequestMapping("/users")
@Tag(name = "users")
public class UserController extends RAController<User, User, Integer> {
    public UserController(UserService service) {
        super(service);
    }
}
