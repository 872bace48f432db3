package dev.miravik.reactadmindataprovider.service;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Interface defining the contract for React Admin data provider operations.
 *
 * @param <T>  the type of the resource entity (e.g., UserDTO)
 * @param <C>  the type of the create request payload (e.g., CreateUserRequest)
 * @param <ID> the type of the entity identifier (typically Integer or Long)
 */
public interface IRAService<T, C, ID> {

    /**
     * Retrieves a paginated list of objects matching the given filters.
     *
     * @param filters  a map of filter parameters parsed from the request parameters
     * @param pageable pagination and sorting parameters
     * @return a page of objects that match the filter criteria
     */
    Page<T> findWithFilters(Map<String, String> filters, Pageable pageable);

    /**
     * Retrieves a paginated list of objects associated with a specific target field and value,
     * while also applying additional filters.
     *
     * @param target   the target field name to filter by (e.g., "userId")
     * @param targetId the value of the target field
     * @param filters  additional filters to apply
     * @param pageable pagination and sorting parameters
     * @return a page of objects that match the context and filter criteria
     */
    Page<T> findWithTargetAndFilters(String target, String targetId, Map<String, String> filters, Pageable pageable);

    /**
     * Retrieves all objects that match any of the given IDs.
     *
     * @param ids a list of object identifiers
     * @return a list of objects corresponding to the provided IDs
     */
    List<T> findAllById(List<ID> ids);

    /**
     * Retrieves an object by its unique identifier.
     *
     * @param id the object identifier
     * @return the corresponding object
     */
    T findById(ID id);

    /**
     * Creates a new object using the given request payload.
     *
     * @param data the data to create the object from
     * @return the created object with its unique identifier assigned
     */
    T create(C data);

    /**
     * Updates an existing object's fields using the provided data map.
     *
     * @param id   the identifier of the object to update
     * @param data a map of field names to updated values
     * @return the updated object after changes are applied
     */
    T update(ID id, Map<String, Object> data);

    /**
     * Updates multiple objects at once using the same data map. Each update should behave
     * identically to calling {@link #update(Object, Map)} individually for each ID.
     *
     * @param ids  a list of object identifiers to update
     * @param data a map of field names to updated values
     * @return a list of updated object IDs
     */
    List<ID> updateMany(List<ID> ids, Map<String, Object> data);

    /**
     * Deletes a single object by its identifier.
     *
     * @param id the identifier of the object to delete
     */
    void deleteById(ID id);

    /**
     * Deletes multiple objects by their identifiers. Any IDs that do not exist should be
     * ignored without causing errors.
     *
     * @param ids a list of object identifiers to delete
     * @return a list of IDs that were successfully deleted
     */
    List<ID> deleteMany(List<ID> ids);
}
