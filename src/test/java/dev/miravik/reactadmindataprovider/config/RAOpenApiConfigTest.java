/*
 * Checks the plural-to-singular helper and the OpenAPI customiser of RAOpenApiConfig. The first
 * test pins the expected singular for sample words. The other two build a small OpenAPI model,
 * with one GET operation per path and the global tags "Objects" and "users", and run the
 * customiser from removeDuplicateGenericTag on it. They then inspect each operation's id and tags
 * and the document's global tag list.
 */
package dev.miravik.reactadmindataprovider.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.Paths;
import io.swagger.v3.oas.models.tags.Tag;

class RAOpenApiConfigTest {

    @Test
    void toSingularFollowsTheEndingAndTheCase() {
        // The cases cover the people ending, ies, es after s, x, z, ch and sh, ves, a plain s, and
        // a word ending in ss that stays as it is; the input's letter case is kept in the result.
        assertEquals("Salesperson", RAOpenApiConfig.toSingular("Salespeople"));
        assertEquals("Person", RAOpenApiConfig.toSingular("People"));
        assertEquals("category", RAOpenApiConfig.toSingular("categories"));
        assertEquals("CATEGORY", RAOpenApiConfig.toSingular("CATEGORIES"));
        assertEquals("bus", RAOpenApiConfig.toSingular("buses"));
        assertEquals("box", RAOpenApiConfig.toSingular("boxes"));
        assertEquals("quiz", RAOpenApiConfig.toSingular("quizes"));
        assertEquals("match", RAOpenApiConfig.toSingular("matches"));
        assertEquals("dish", RAOpenApiConfig.toSingular("dishes"));
        assertEquals("leaf", RAOpenApiConfig.toSingular("leaves"));
        assertEquals("user", RAOpenApiConfig.toSingular("users"));
        assertEquals("address", RAOpenApiConfig.toSingular("address"));
        // Null and empty input are expected back unchanged rather than raising an error.
        assertNull(RAOpenApiConfig.toSingular(null));
        assertEquals("", RAOpenApiConfig.toSingular(""));
    }

    /**
     * The tags go into an ArrayList because a List.of list is unmodifiable, and the customiser is
     * expected to remove entries from it.
     */
    private static Operation operation(String id, String... tags) {
        return new Operation().operationId(id).tags(new ArrayList<>(List.of(tags)));
    }

    private static OpenAPI openApi(Operation... operations) {
        Paths paths = new Paths();
        for (int i = 0; i < operations.length; i++) {
            // Each operation gets its own path, /p0, /p1 and so on, because Paths is keyed by path
            // and a repeated key would replace the earlier item.
            paths.addPathItem("/p" + i, new PathItem().get(operations[i]));
        }
        return new OpenAPI().paths(paths)
                .tags(new ArrayList<>(List.of(new Tag().name("Objects"), new Tag().name("users"))));
    }

    @Test
    void renamesOperationIdsAfterTheResourceTagAndDropsTheGenericTag() {
        Operation get = operation("get", "Objects", "users");
        Operation list = operation("list", "Objects", "users");
        Operation other = operation("search", "Objects", "users");
        OpenAPI api = openApi(get, list, other);

        new RAOpenApiConfig().removeDuplicateGenericTag().customise(api);

        // A get id takes the singular of the resource tag ("users" gives "getuser"), a list id
        // takes the tag as it is, and an id that is neither, such as "search", is left alone.
        assertEquals("getuser", get.getOperationId());
        assertEquals("listusers", list.getOperationId());
        assertEquals("search", other.getOperationId());
        // Once the resource tag is present, the generic "Objects" tag is dropped from the
        // operation and from the global tags.
        assertEquals(List.of("users"), get.getTags());
        assertEquals(List.of("users"), api.getTags().stream().map(Tag::getName).toList());
    }

    @Test
    void keepsTheGenericTagWhenAnOperationCarriesItAlone() {
        Operation alone = operation("get", "Objects");
        OpenAPI api = openApi(operation("get", "Objects", "users"), alone);

        new RAOpenApiConfig().removeDuplicateGenericTag().customise(api);

        // An operation tagged only "Objects" keeps that tag and its id, so it is not left
        // untagged, and the global "Objects" tag stays because that operation still uses it.
        assertEquals(List.of("Objects"), alone.getTags());
        assertEquals("get", alone.getOperationId());
        assertEquals(List.of("Objects", "users"), api.getTags().stream().map(Tag::getName).toList());
    }
}
