/*
 * Serves repository entities through a data provider that is narrowed by property filters keyed by
 * property name. On each fetch, every stored filter becomes a predicate that reads the named
 * property through its getter and tests it. The query then passes to the parent fetch.
 */
package org.vaadin.natale.dataprovider;

import com.vaadin.data.provider.Query;
import com.vaadin.server.SerializablePredicate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.springframework.data.jpa.repository.JpaRepository;
import org.vaadin.natale.util.NReflectionUtil;

public class ConfigurableFilterJpaDataProvider<T> extends JpaDataProvider<T> {

    private final static Logger logger = Logger.getLogger(ConfigurableFilterJpaDataProvider.class);

    /**
     * The map keeps insertion order, so predicates are built in the order filters were first
     * added; raw types let filters with different value types share it.
     */
    private final Map<String, ConfigurableFilter> filterMap = new LinkedHashMap<>();

    public ConfigurableFilterJpaDataProvider(final JpaRepository<T, ?> repository) {
        super(repository);
    }

    @Override
    public Stream<T> fetch(Query<T, SerializablePredicate<T>> query) {

        // Registers one predicate per stored filter before each fetch. Each predicate reads the
        // named property through its getter and tests it; a null value fails, as test rejects null.
        filterMap.forEach((propertyName, filter) ->
                addFilter((SerializablePredicate) (objectToFilter) -> {
                    Object propertyValue = NReflectionUtil.invokeGetterMethodByPropertyName
                            (filter.getPropertyName(), objectToFilter);
                    return propertyValue != null && filter.test(propertyValue);
                }
        ));

        return super.fetch(query);
    }

    public void setFilter(ConfigurableFilter filter) {

        // Null clears every filter; putIfAbsent keeps the first filter for each property name, so
        // a later filter for the same name is ignored and changes must go through the stored
        // instance.
        if (filter == null) {
            filterMap.clear();
        } else {
            filterMap.putIfAbsent(filter.getPropertyName(), filter);
        }
    }

    public void addFilter(ConfigurableFilter filter) {
        // Rejecting null stops this entry point from clearing the map.
        Objects.requireNonNull(filter, "Filter cannot be null");
        setFilter(filter);
    }

    public ConfigurableFilter getFilterByPropertyName(final String propertyName) {
        ConfigurableFilter filter = filterMap.get(propertyName);
        // An unknown name is logged and null is returned.
        if (filter == null) {
            logger.error("No any ConfigurableFilter found by property name: " + propertyName);
        }

        return filter;
    }
}
