/*
 * Keeps users in memory in a map ordered by id and issues new ids from an atomic counter. Searches
 * turn each user into a field map with Jackson, keep the rows where each filter equals the field's
 * text, sort them by the Pageable's orders, then cut out the page and convert it back. Update
 * merges the request map into the stored fields and rebuilds the record. The bulk methods return
 * only the ids they actually touched.
 */
package dev.miravik.reactadmindataprovider.example;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import dev.miravik.reactadmindataprovider.service.IRAService;

/**
 * In-memory users, matched, sorted and merged field by field through their JSON form.
 */
@Service
public class UserService implements IRAService<User, User, Integer> {
    /**
     * The skip-list map keeps keys in ascending order, so an unsorted listing returns users by id.
     */
    private final Map<Integer, User> store = new ConcurrentSkipListMap<>();
    /**
     * The counter starts at 0, so the first create gets id 1; deleted ids are never issued again.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final ObjectMapper mapper;

    public UserService(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * The keys are the JSON property names (id, name, groupId), which filter keys and sort
     * properties must match.
     */
    private Map<String, Object> fields(User user) {
        return mapper.convertValue(user, new TypeReference<Map<String, Object>>() { });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Map<String, Object>> comparator(Sort sort) {
        // Starting from an all-equal comparator means an unsorted Pageable leaves rows in id
        // order, since a sort of an ordered stream keeps equal elements in place.
        Comparator<Map<String, Object>> result = (a, b) -> 0;
        for (Sort.Order order : sort) {
            Comparator<Map<String, Object>> byField = Comparator.comparing(
                    row -> (Comparable) row.get(order.getProperty()),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            // Null values come first when ascending and last when reversed for descending.
            result = result.thenComparing(order.isAscending() ? byField : byField.reversed());
        }
        return result;
    }

    @Override
    public Page<User> findWithFilters(Map<String, String> filters, Pageable pageable) {
        // Values are compared as text, so the query value "1" matches the Integer 1 stored in
        // groupId.
        List<Map<String, Object>> rows = store.values().stream().map(this::fields)
                .filter(row -> filters.entrySet().stream()
                        .allMatch(f -> f.getValue().equals(String.valueOf(row.get(f.getKey())))))
                .sorted(comparator(pageable.getSort()))
                .toList();
        // The offset is page times size, so page 1 of size 2 skips two rows; the total passed to
        // PageImpl is the count before slicing.
        List<User> content = rows.stream().skip(pageable.getOffset()).limit(pageable.getPageSize())
                .map(row -> mapper.convertValue(row, User.class)).toList();
        return new PageImpl<>(content, pageable, rows.size());
    }

    @Override
    public Page<User> findWithTargetAndFilters(String target, String targetId, Map<String, String> filters,
            Pageable pageable) {
        // The copy leaves the caller's map as it was, and the target entry replaces any filter
        // with the same key.
        Map<String, String> all = new HashMap<>(filters);
        all.put(target, targetId);
        return findWithFilters(all, pageable);
    }

    @Override
    public List<User> findAllById(List<Integer> ids) {
        // Unknown ids are dropped silently, and the rest keep their requested order.
        return ids.stream().map(store::get).filter(Objects::nonNull).toList();
    }

    @Override
    public User findById(Integer id) {
        User user = store.get(id);
        if (user == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        return user;
    }

    @Override
    public User create(User data) {
        // Any id in the payload is ignored; the counter always decides it.
        User user = new User(lastId.incrementAndGet(), data.name(), data.groupId());
        store.put(user.id(), user);
        return user;
    }

    @Override
    public User update(Integer id, Map<String, Object> data) {
        // An unknown id fails here with 404 before anything is merged.
        Map<String, Object> row = fields(findById(id));
        row.putAll(data);
        // Writing the path id back stops a body field from changing the user's id.
        row.put("id", id);
        User user = mapper.convertValue(row, User.class);
        store.put(id, user);
        return user;
    }

    @Override
    public List<Integer> updateMany(List<Integer> ids, Map<String, Object> data) {
        // Filtering on containsKey first means unknown ids are skipped instead of making update
        // throw 404.
        return ids.stream().filter(store::containsKey).map(id -> update(id, data).id()).toList();
    }

    @Override
    public void deleteById(Integer id) {
        // Removing an unknown id does nothing and raises no error.
        store.remove(id);
    }

    @Override
    public List<Integer> deleteMany(List<Integer> ids) {
        // remove returns null for an absent id, so only the ids that existed are returned.
        return ids.stream().filter(id -> store.remove(id) != null).toList();
    }
}
