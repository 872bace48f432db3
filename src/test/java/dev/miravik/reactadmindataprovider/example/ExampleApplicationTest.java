/*
 * Exercises every route of the example users API through MockMvc against the full Spring context.
 * DirtiesContext rebuilds the context before each test, so UserService's store and id counter
 * start empty. The users from addUsers therefore always get ids 1, 2 and 3: Ann and Cid in group 1
 * and Bob in group 2. Each test calls one route and checks the JSON it returns, sometimes reading
 * the data back afterwards.
 */
package dev.miravik.reactadmindataprovider.example;

import static org.hamcrest.Matchers.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_EACH_TEST_METHOD)
class ExampleApplicationTest {
    @Autowired
    private MockMvc mvc;

    @Autowired
    private UserService service;

    @BeforeEach
    void addUsers() {
        // The order of these calls fixes the ids that the tests below rely on.
        service.create(new User(null, "Ann", 1));
        service.create(new User(null, "Bob", 2));
        service.create(new User(null, "Cid", 1));
    }

    @Test
    void list() throws Exception {
        // groupId=1 matches Ann and Cid, while size and sort are kept out of the filters; sorting
        // by name descending gives Cid, Ann, and a page of size 1 keeps only Cid, while
        // totalElements still counts both matches.
        mvc.perform(get("/users?groupId=1&size=1&sort=name,desc")).andExpect(status().isOk())
                .andExpect(jsonPath("$.content[*].name").value(contains("Cid")))
                .andExpect(jsonPath("$.totalElements").value(2));
    }

    @Test
    void getMany() throws Exception {
        // Results follow the order of the requested ids.
        mvc.perform(get("/users/many?ids=1,3")).andExpect(jsonPath("$[*].name").value(contains("Ann", "Cid")));
    }

    @Test
    void getManyReferenceBy() throws Exception {
        // The path adds groupId=1 to the name=Cid filter, and only id 3 meets both.
        mvc.perform(get("/users/of/groupId/1?name=Cid"))
                .andExpect(jsonPath("$.content[*].id").value(contains(3)));
    }

    @Test
    void getOne() throws Exception {
        mvc.perform(get("/users/2")).andExpect(jsonPath("$.name").value("Bob"));
    }

    @Test
    void create() throws Exception {
        // Three users exist, so the next id issued is 4.
        mvc.perform(post("/users").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Dee\",\"groupId\":2}"))
                .andExpect(jsonPath("$.id").value(4));
        mvc.perform(get("/users/4")).andExpect(jsonPath("$.name").value("Dee"));
    }

    @Test
    void update() throws Exception {
        // The body holds only name, so the stored groupId 1 survives the merge.
        mvc.perform(put("/users/1").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Amy\"}"))
                .andExpect(jsonPath("$.name").value("Amy")).andExpect(jsonPath("$.groupId").value(1));
    }

    @Test
    void updateMany() throws Exception {
        mvc.perform(put("/users?ids=1,2").contentType(MediaType.APPLICATION_JSON).content("{\"groupId\":3}"))
                .andExpect(jsonPath("$").value(contains(1, 2)));
        mvc.perform(get("/users/2")).andExpect(jsonPath("$.groupId").value(3));
    }

    @Test
    void deleteOne() throws Exception {
        mvc.perform(delete("/users/1")).andExpect(status().isOk());
        // A missing id makes findById throw NOT_FOUND, which Spring turns into a 404.
        mvc.perform(get("/users/1")).andExpect(status().isNotFound());
    }

    @Test
    void deleteManyIgnoresUnknownIds() throws Exception {
        // Id 99 is absent, so only 2 is reported as deleted, and users 1 and 3 remain.
        mvc.perform(delete("/users?ids=2,99")).andExpect(jsonPath("$").value(contains(2)));
        mvc.perform(get("/users/many?ids=1,2,3")).andExpect(jsonPath("$", hasSize(2)));
    }

    @Test
    void apiDocsNameOperationsAfterTheResource() throws Exception {
        // Each operation id is the controller method name plus the resource tag, singular for the
        // single-record methods, and the generic "Objects" tag appears on no operation.
        mvc.perform(get("/v3/api-docs"))
                .andExpect(jsonPath("$.paths.*.*.operationId").value(containsInAnyOrder("listusers",
                        "getManyusers", "getManyReferenceByusers", "getuser", "createuser", "updateuser",
                        "updateManyusers", "deleteuser", "deleteManyusers")))
                .andExpect(jsonPath("$.paths.*.*.tags[*]").value(not(hasItem("Objects"))));
    }
}
