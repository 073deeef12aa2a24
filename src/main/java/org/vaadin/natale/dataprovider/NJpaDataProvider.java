package org.vaadin.natale.dataprovider;

import com.vaadin.data.provider.AbstractBackEndDataProvider;
import com.vaadin.data.provider.DataChangeEvent;
import com.vaadin.data.provider.Query;
import com.vaadin.data.provider.QuerySortOrder;
import com.vaadin.shared.data.sort.SortDirection;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;
import org.vaadin.natale.util.NReflectionUtil;

/**
 * The type NJpa data provider.
 *
 * @param <T> the type parameter
 */
public class NJpaDataProvider<T> extends AbstractBackEndDataProvider<T, Void> {

    private final JpaRepository<T, ?> repository;

    private List<T> currentDataList;

    private Map<String, NFilter> filterMap = new LinkedHashMap<>();

    private boolean isLazy = false;

    /**
     * Instantiates a new NJpa data provider.
     *
     * @param repository the repository
     */
    public NJpaDataProvider(JpaRepository<T, ?> repository) {
        this.repository = repository;
        // The whole table is loaded once at construction and kept as the cache that lazy mode
        // reads.
        currentDataList = this.repository.findAll();
    }

    @Transactional
    @Override
    protected Stream<T> fetchFromBackEnd(Query<T, Void> query) {
        // Filtering and sorting run in memory over the full list, and paging is applied after
        // them, so offsets count filtered, sorted rows.
        return isLazy ? getItems(query).skip(query.getOffset()).limit(query.getLimit())
                : getItemsFromBackend(query).skip(query.getOffset()).limit(query.getLimit());
    }

    @Transactional
    @Override
    protected int sizeInBackEnd(Query<T, Void> query) {
        // Size and fetch must build the same stream, or the grid's row count and rows disagree;
        // both read all rows again unless lazy.
        return isLazy ? (int) getItems(query).count() : (int) getItemsFromBackend(query).count();
    }

    @Transactional
    private Stream<T> getItemsFromBackend(Query<T, Void> query) {
        Stream<T> resultStream;

        if (isNecessaryFiltering()) {
            // Non-lazy reads also refresh the cache, so switching to lazy later starts from the
            // last full read.
            resultStream = getFilteredStream((currentDataList = this.repository.findAll()).stream());
        } else {
            resultStream = (currentDataList = this.repository.findAll()).stream();
        }

        if (query.getSortOrders().size() != 0) {
            resultStream = getSortedStream(resultStream, query.getSortOrders());
        }

        return resultStream;
    }

    private Stream<T> getItems(Query<T, Void> query) {
        Stream<T> resultStream;

        if (isNecessaryFiltering()) {
            resultStream = getFilteredStream(currentDataList.stream());
        } else {
            resultStream = currentDataList.stream();
        }

        if (query.getSortOrders().size() != 0) {
            resultStream = getSortedStream(resultStream, query.getSortOrders());
        }

        return resultStream;
    }

    private Stream<T> getFilteredStream(Stream<T> stream) {
        return stream.filter(t -> {
                    Object propertyValue = null;

                    for (Map.Entry<String, NFilter> entry : filterMap.entrySet()) {
                        // An unset filter passes every row.
                        if (!isFilterSet(entry.getValue())) continue;
                        try {
                            propertyValue = NReflectionUtil.invokeGetterMethodForNestedPropertyByName(
                                    entry.getValue().getPropertyName(), t);
                        } catch (InvocationTargetException | IllegalAccessException e) {
                            e.printStackTrace();
                            // A value that cannot be read counts as null, not as the previous one.
                            propertyValue = null;
                        }

                        // Filters are combined with AND in insertion order; the first failing one
                        // rejects the row, and a null property value fails the filter.
                        if (propertyValue == null || !entry.getValue().test(propertyValue)) return false;
                    }
                    return true;
                }
        );
    }

    private Stream<T> getSortedStream(Stream<T> stream, List<QuerySortOrder> sortOrderList) {
        return stream.sorted((o1, o2) -> {
            int result = 0;

            // The first sort order that tells the two rows apart decides.
            for (QuerySortOrder querySortOrder : sortOrderList) {
                String propertyName = querySortOrder.getSorted();
                SortDirection sortDirection = querySortOrder.getDirection();

                try {
                    Object res1 = NReflectionUtil.invokeGetterMethodForNestedPropertyByName(propertyName, o1);
                    Object res2 = NReflectionUtil.invokeGetterMethodForNestedPropertyByName(propertyName, o2);

                    result = NReflectionUtil.compareObjectsWithUnknownType(res1, res2);
                    // DESCENDING reverses the comparator's natural order.
                    if (sortDirection.equals(SortDirection.DESCENDING)) result = -result;
                    if (result != 0) break;
                } catch (InvocationTargetException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return result;
        });
    }

    /**
     * Add filter. If the filterMap already contains the {@code filter}, the previous filter replaces
     *
     * @param filter the filter
     */
    public void addFilter(NFilter filter) {
        String filterPropertyName = filter.getPropertyName();
        // A filter is keyed by property name, so one property holds at most one filter;
        // LinkedHashMap keeps the first insertion position on replace.
        if (filterMap.get(filterPropertyName) != null) {
            filterMap.replace(filterPropertyName, filter);
        } else {
            filterMap.put(filter.getPropertyName(), filter);
        }
    }

    /**
     * Sets the the value in filter to filter data provider
     *
     * @param propertyName the property name
     * @param filterValue  the filter value
     * @see NFilter
     * @see NFilterMode
     */
    public void setFilterValueByPropertyName(String propertyName, Object filterValue) {
        // Throws NullPointerException when no filter was added for propertyName.
        filterMap.get(propertyName).setFilterValue(filterValue);
        refreshAll();
    }

    /**
     * Sets filter mode to filrer data provider
     *
     * @param propertyName the property name
     * @param filterMode   the filter mode
     * @see NFilter
     * @see NFilterMode
     */
    public void setFilterModeByPropertyName(String propertyName, NFilterMode filterMode) {
        filterMap.get(propertyName).setFilterMode(filterMode);
        refreshAll();
    }

    /**
     * Clears filter map
     */
    public void clearAllFilters() {
        // Unlike the setters this does not call refreshAll, so the grid changes only on its next
        // fetch.
        filterMap.clear();
    }

    /**
     * Remove filter from map by property name of some entity
     *
     * @param propertyName the property name
     */
    public void removeFilterByPropertyName(String propertyName) {
        filterMap.remove(propertyName);
    }

    @Transactional
    public void save(T item) {
        repository.save(item);
        refreshAll();
    }

    @Transactional
    public void delete(T item) {
        repository.delete(item);
        refreshAll();
    }

    public void refreshAll() {
        // Reloads the cache before firing so lazy mode sees saved and deleted rows.
        currentDataList = repository.findAll();
        fireEvent(new DataChangeEvent<>(this));
    }

    public void refreshItem(T item) {
        repository.save(item);
        // Only saves and fires the event; the cache is not reloaded, so lazy mode may show stale
        // data.
        fireEvent(new DataChangeEvent<>(this));
    }

    public boolean isLazy() {
        return isLazy;
    }

    public void setLazy(boolean lazy) {
        isLazy = lazy;
    }

    //check that we need filtering. If we don't have a filter values, we don't need filtering
    private boolean isNecessaryFiltering() {
        for (Map.Entry<String, NFilter> entry : filterMap.entrySet()) {
            // Filtering runs only if at least one filter is set, and then only set filters are
            // tested.
            if (isFilterSet(entry.getValue())) return true;
        }

        return false;
    }

    //a filter with a null or empty-text value is treated as unset
    private boolean isFilterSet(NFilter filter) {
        Object filterValue = filter.getFilterValue();
        return filterValue != null && !filterValue.toString().equals("");
    }
}
