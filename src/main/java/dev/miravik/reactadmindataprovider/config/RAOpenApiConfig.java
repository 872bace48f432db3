/*
 * Rewrites the OpenAPI document through a springdoc OpenApiCustomizer for operations tagged both
 * "Objects" and a resource tag. Each such operation loses the "Objects" tag. A known generic
 * operation ID gets the resource tag appended, in singular form from toSingular for single-record
 * IDs: "get" under "Users" becomes "getUser", "list" becomes "listUsers". The top-level "Objects"
 * tag is then dropped unless some operation still has it as its only tag.
 */
package dev.miravik.reactadmindataprovider.config;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springdoc.core.customizers.OpenApiCustomizer;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
public class RAOpenApiConfig {
    private static final String GENERIC_TAG = "Objects";

    /**
     * Single-record operation IDs; they get the singular resource name appended.
     */
    private static final Set<String> SINGULAR_OPERATION_IDS = Set.of(
            "get", "create", "update", "delete"
    );

    /**
     * Collection operation IDs; they get the resource tag appended unchanged.
     */
    private static final Set<String> PLURAL_OPERATION_IDS = Set.of(
            "list", "getMany", "getManyReferenceBy", "updateMany", "deleteMany"
    );

    /**
     * Matched by suffix, so "SalesPeople" becomes "SalesPerson", with the case of the replaced
     * word's first letter kept.
     */
    private static final Map<String, String> IRREGULAR_PLURALS = Map.of(
            "people", "person",
            "men", "man",
            "women", "woman",
            "children", "child",
            "teeth", "tooth",
            "feet", "foot",
            "mice", "mouse",
            "geese", "goose",
            "oxen", "ox",
            "criteria", "criterion"
    );

    /**
     * Converts a plural word to its singular form.
     */
    static String toSingular(String word) {
        // Null and empty input are returned as is.
        if (word == null || word.isEmpty()) {
            return word;
        }

        // Suffixes are tested on the lowercased copy while substrings come from the original, so
        // casing is kept; "BOXES" becomes "BOX".
        String lower = word.toLowerCase();
        for (Map.Entry<String, String> entry : IRREGULAR_PLURALS.entrySet()) {
            if (lower.endsWith(entry.getKey())) {
                int prefixLen = word.length() - entry.getKey().length();
                String singular = entry.getValue();
                if (prefixLen < word.length() && Character.isUpperCase(word.charAt(prefixLen))) {
                    singular = Character.toUpperCase(singular.charAt(0)) + singular.substring(1);
                }
                return word.substring(0, prefixLen) + singular;
            }
        }

        // ies -> y
        if (lower.endsWith("ies") && word.length() > 3) {
            // matchCase checks the replaced "i", so "Categories" gives "Category" and "CATEGORIES"
            // gives "CATEGORY".
            return word.substring(0, word.length() - 3) + matchCase(word, word.length() - 3, "y");
        }
        // sses, uses after a consonant, xes, zes, ches, shes -> remove es; other ses ("cases",
        // "houses") keep the e and fall to the regular s
        if (lower.endsWith("sses") || lower.matches(".*[^aeiou]uses")
                || lower.endsWith("xes") || lower.endsWith("zes")
                || lower.endsWith("ches") || lower.endsWith("shes")) {
            // Drops "es", e.g. "Statuses" to "Status", "Matches" to "Match".
            return word.substring(0, word.length() - 2);
        }
        // ves -> f
        if (lower.endsWith("ves") && word.length() > 3) {
            return word.substring(0, word.length() - 3) + matchCase(word, word.length() - 3, "f");
        }
        // regular s
        if (lower.endsWith("s") && !lower.endsWith("ss")) {
            return word.substring(0, word.length() - 1);
        }

        return word;
    }

    /**
     * Upper-cases the suffix's first letter when the character at referenceIndex is uppercase; an
     * out-of-range index leaves it as given.
     */
    private static String matchCase(String word, int referenceIndex, String suffix) {
        if (referenceIndex >= 0 && referenceIndex < word.length()
                && Character.isUpperCase(word.charAt(referenceIndex))) {
            return Character.toUpperCase(suffix.charAt(0)) + suffix.substring(1);
        }
        return suffix;
    }

    @Bean
    public OpenApiCustomizer removeDuplicateGenericTag() {
        return openApi -> {
            // A mutable holder because the lambda cannot reassign a local; set when any operation
            // has "Objects" as its only tag.
            AtomicBoolean isGenericTagUsedAlone = new AtomicBoolean(false);

            openApi.getPaths().values().stream()
                    .flatMap(pathItem -> pathItem.readOperations().stream())
                    .forEach(operation -> {
                        List<String> tags = operation.getTags();
                        if (tags != null && tags.contains(GENERIC_TAG)) {
                            if (tags.size() > 1) {
                                // Mutates the operation's own list, so the first remaining tag
                                // becomes the resource tag.
                                tags.remove(GENERIC_TAG);

                                String resourceTag = tags.get(0);
                                String currentOperationId = operation.getOperationId();

                                if (resourceTag == null || currentOperationId == null) {
                                    // Returns from the lambda only, skipping just this operation.
                                    return;
                                }

                                if (SINGULAR_OPERATION_IDS.contains(currentOperationId)) {
                                    String resourceName = toSingular(resourceTag);
                                    // e.g. "delete" under "Categories" becomes "deleteCategory".
                                    operation.setOperationId(currentOperationId + resourceName);
                                } else if (PLURAL_OPERATION_IDS.contains(currentOperationId)) {
                                    operation.setOperationId(currentOperationId + resourceTag);
                                }
                            } else {
                                isGenericTagUsedAlone.set(true);
                            }
                        }
                    });

            if (!isGenericTagUsedAlone.get() && openApi.getTags() != null) {
                openApi.getTags().removeIf(tag -> GENERIC_TAG.equals(tag.getName()));
            }
        };
    }
}
