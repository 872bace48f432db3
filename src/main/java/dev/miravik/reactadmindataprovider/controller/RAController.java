package dev.miravik.reactadmindataprovider.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import dev.miravik.reactadmindataprovider.service.IRAService;
import io.swagger.v3.oas.annotations.tags.Tag;

/**
 * Generic controller serving the React Admin data provider operations of one resource through an
 * {@link IRAService}. A subclass maps it to the resource path and tags it with the resource name.
 *
 * @param <T>  the type of the resource entity
 * @param <C>  the type of the create request payload
 * @param <ID> the type of the entity identifier
 */
@Tag(name = "Objects")
public abstract class RAController<T, C, ID> {
    protected final IRAService<T, C, ID> service;

    protected RAController(IRAService<T, C, ID> service) {
        this.service = service;
    }

    /**
     * Returns the request parameters without the paging keys, which the Pageable carries.
     */
    private static Map<String, String> withoutPaging(Map<String, String> params) {
        // The copy keeps the removal off the map bound from the request.
        Map<String, String> filters = new HashMap<>(params);
        // Pageable already reads these keys. Left in, size=1 would also demand that a field equal
        // "1".
        filters.keySet().removeAll(List.of("page", "size", "sort"));
        return filters;
    }

    /**
     * Every query parameter except page, size and sort is passed on as a filter.
     */
    @GetMapping
    public Page<T> list(@RequestParam Map<String, String> filters, Pageable pageable) {
        return service.findWithFilters(withoutPaging(filters), pageable);
    }

    @GetMapping("/many")
    public List<T> getMany(@RequestParam List<ID> ids) {
        return service.findAllById(ids);
    }

    /**
     * target names a field and targetId its value, as in /of/groupId/1.
     */
    @GetMapping("/of/{target}/{targetId}")
    public Page<T> getManyReferenceBy(@PathVariable String target, @PathVariable String targetId,
            @RequestParam Map<String, String> filters, Pageable pageable) {
        return service.findWithTargetAndFilters(target, targetId, withoutPaging(filters), pageable);
    }

    @GetMapping("/{id}")
    public T get(@PathVariable ID id) {
        return service.findById(id);
    }

    @PostMapping
    public T create(@RequestBody C data) {
        return service.create(data);
    }

    /**
     * The body is a map, so only the fields sent are handed to the service.
     */
    @PutMapping("/{id}")
    public T update(@PathVariable ID id, @RequestBody Map<String, Object> data) {
        return service.update(id, data);
    }

    /**
     * Returns the ids the service reports as updated, not the full records.
     */
    @PutMapping
    public List<ID> updateMany(@RequestParam List<ID> ids, @RequestBody Map<String, Object> data) {
        return service.updateMany(ids, data);
    }

    @DeleteMapping("/{id}")
    public void delete(@PathVariable ID id) {
        service.deleteById(id);
    }

    /**
     * Returns the ids the service reports as deleted.
     */
    @DeleteMapping
    public List<ID> deleteMany(@RequestParam List<ID> ids) {
        return service.deleteMany(ids);
    }
}
