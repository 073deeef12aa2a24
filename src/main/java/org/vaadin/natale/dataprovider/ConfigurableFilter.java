/*
 * Decides whether one property value passes a configurable test against a stored filter value. A
 * build overload fixes the property name and the comparison function, then chained setters adjust
 * the value, mode and case flag. The test method switches on the mode: substring and equality
 * modes compare string forms and fold case when ignoreCase is set, while the four ordering modes
 * use the comparison function. Mode, value and case flag stay mutable, so changing a kept filter
 * changes every later test.
 */
package org.vaadin.natale.dataprovider;

import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.log4j.Logger;

public class ConfigurableFilter<T> {

    private final static Logger logger = Logger.getLogger(ConfigurableFilter.class);

    private final String propertyName;
    private T filterValue;
    /**
     * Only the ordering modes use this function, and only its sign; ignoreCase never reaches it.
     */
    private final BiFunction<T, T, Integer> compareToMethod;
    private FilterMode mode = FilterMode.EQUALS;
    private boolean ignoreCase = true;

    private ConfigurableFilter(final String propertyName, final T initialFilterValue,
                               final BiFunction<T, T, Integer> compareToMethod) {
        this.propertyName = propertyName;
        filterValue = initialFilterValue;
        this.compareToMethod = compareToMethod;
    }

    /**
     * String::compareTo is case sensitive, so even with ignoreCase set, GREATER finds "b" above
     * "B" because 98 minus 66 is 32.
     */
    public static <T extends String> ConfigurableFilter<T> build(String propertyName, T initialFilterValue) {
        return new ConfigurableFilter<>(propertyName, initialFilterValue, String::compareTo);
    }

    /**
     * Any Number subtypes compare by double value: an Integer 5 filter against a Long 3 property
     * gives Double.compare(3.0, 5.0), which is negative, so SMALLER passes.
     */
    public static <T extends Number> ConfigurableFilter<T> build(String propertyName, T initialFilterValue) {
        return new ConfigurableFilter<T>(propertyName, initialFilterValue, (t, t2) ->
                Double.compare(t.doubleValue(), t2.doubleValue()));
    }

    /**
     * The filter value starts null, so setFilterValue must run before test reaches a string
     * branch, where filterValue.toString() would throw NullPointerException.
     */
    public static <T> ConfigurableFilter<T> build(String propertyName, BiFunction<T, T, Integer> compareToMethod) {
        return new ConfigurableFilter<>(propertyName, null, compareToMethod);
    }

    public static <T> ConfigurableFilter<T> build(String propertyName, T initialFilterValue,
                                                  BiFunction<T, T, Integer> compareToMethod) {
        return new ConfigurableFilter<>(propertyName, initialFilterValue, compareToMethod);
    }

    public ConfigurableFilter<T> setFilterValue(T filterValue) {
        this.filterValue = filterValue;
        return this;
    }

    public ConfigurableFilter<T> setFilterMode(FilterMode mode) {
        this.mode = mode;
        return this;
    }

    public ConfigurableFilter<T> setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        return this;
    }

    public boolean test(T propertyValue) {
        // A null property value throws here, and the data provider drops nulls before it calls
        // test.
        Objects.requireNonNull(propertyValue, "Reflection filter cannot test null");

        Boolean filterTestResult = false;

        // This only logs; the substring modes still run on any type through toString.
        checkFilterModeUsing(propertyValue);

        switch (mode) {
            case CONTAINS:
                // The match works on string forms: an Integer 1234 with filter value 23 passes
                // because "1234" contains "23".
                filterTestResult = ignoreCase ?
                        propertyValue.toString().toLowerCase().contains(filterValue.toString().toLowerCase()) :
                        propertyValue.toString().contains(filterValue.toString());
                break;
            case NOT_CONTAINS:
                filterTestResult = ignoreCase ?
                        propertyValue.toString().toLowerCase().contains(filterValue.toString().toLowerCase()) :
                        propertyValue.toString().contains(filterValue.toString());
                filterTestResult = !filterTestResult;
                break;
            case EQUALS:
                // Only String property values get case folding; other types use their own equals,
                // so an Integer 5 never equals a Long 5 filter value.
                if (propertyValue instanceof String) {
                    filterTestResult = ignoreCase ?
                            propertyValue.toString().toLowerCase().equals(filterValue.toString().toLowerCase()) :
                            propertyValue.toString().equals(filterValue.toString());
                } else {
                    filterTestResult = propertyValue.equals(filterValue);
                }
                break;
            case NOT_EQUALS:
                if (propertyValue instanceof String) {
                    filterTestResult = ignoreCase ?
                            propertyValue.toString().toLowerCase().equals(filterValue.toString().toLowerCase()) :
                            propertyValue.toString().equals(filterValue.toString());
                } else {
                    filterTestResult = propertyValue.equals(filterValue);
                }
                filterTestResult = !filterTestResult;
                break;
            case GREATER:
                // The property value is the first argument and the filter value the second.
                filterTestResult = compareToMethod.apply(propertyValue, filterValue) > 0;
                break;

            case SMALLER:
                filterTestResult = compareToMethod.apply(propertyValue, filterValue) < 0;
                break;

            case GREATER_OR_EQUAL:
                filterTestResult = compareToMethod.apply(propertyValue, filterValue) >= 0;
                break;

            case SMALLER_OR_EQUAL:
                filterTestResult = compareToMethod.apply(propertyValue, filterValue) <= 0;
                break;
        }

        return filterTestResult;
    }

    /**
     * Warns when a substring mode meets a non-String value, without changing the mode or the
     * result.
     */
    private void checkFilterModeUsing(T objectToFilter) {
        if ((mode.equals(FilterMode.CONTAINS) || mode.equals(FilterMode.NOT_CONTAINS))
                && !objectToFilter.getClass().equals(String.class)) {

            logger.warn("Comparing current filter value [" + filterValue + "] with filter objects ["
                    + objectToFilter + "] like strings, cause current ReflectionFilterMode = " + mode +
                    " (this mode is used only for string objects)");

            logger.warn("Change ReflectionFilterMode if it's necessary, or check objectToFilter class " +
                    "(it's current class - " + objectToFilter.getClass());
        }
    }

    public String getPropertyName() {
        return propertyName;
    }

    public BiFunction<T, T, Integer> getCompareToMethod() {
        return compareToMethod;
    }

    public T getFilterValue() {
        return filterValue;
    }

    public FilterMode getMode() {
        return mode;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }
}
