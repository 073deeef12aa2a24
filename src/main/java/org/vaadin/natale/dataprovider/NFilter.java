/*
 * NFilter holds a property name, a filter value, a mode and a case flag, and test decides whether
 * one property value passes. The property value is compared against filterValue by the chosen
 * mode. Contains modes work on text forms. Equals modes compare text for strings and use equals
 * otherwise. Ordering modes use the sign of NReflectionUtil.compareObjectsWithUnknownType. Setters
 * let the value, mode and case flag change between calls to test.
 */
package org.vaadin.natale.dataprovider;

import org.apache.log4j.Logger;
import org.vaadin.natale.util.NReflectionUtil;

/**
 * The type NFilter.
 * <p>
 * The filter class. Can test {@link NFilterMode} by the filter's value and the value of the entity filed
 * to determine is the entity passes filtering or not.
 */
public class NFilter {
    private String propertyName;
    private Object filterValue;
    /**
     * These defaults apply to the one- and two-argument constructors: a case-insensitive CONTAINS.
     */
    private NFilterMode mode = NFilterMode.CONTAINS;
    private boolean ignoreCase = true;

    private Logger logger = Logger.getLogger(NFilter.class);

    /**
     * This constructor leaves filterValue null, and test calls filterValue.getClass(), so a value
     * must be set before testing.
     */
    public NFilter(String propertyName) {
        this.propertyName = propertyName;
    }

    public NFilter(String propertyName, Object filterValue) {
        this.propertyName = propertyName;
        this.filterValue = filterValue;
    }

    public NFilter(String propertyName, Object filterValue, NFilterMode mode) {
        this.propertyName = propertyName;
        this.filterValue = filterValue;
        this.mode = mode;
    }

    public NFilter(String propertyName, Object filterValue, NFilterMode mode, boolean ignoreCase) {
        this.propertyName = propertyName;
        this.filterValue = filterValue;
        this.mode = mode;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Tests that the {@code objectToFilter} passes filtering or not.
     * filter mode uses for test
     *
     * @param objectToFilter the object to filter
     * @return the boolean
     */
    public boolean test(Object objectToFilter) {
        Boolean filterTestResult = false;
        // Converting first means the class check compares String with filterValue's class. For
        // example, a property value of 123 with filter value "2" becomes "123", and the CONTAINS
        // test passes.
        if (mode.equals(NFilterMode.CONTAINS) || mode.equals(NFilterMode.NOT_CONTAINS)) {
            objectToFilter = objectToFilter.toString();
        }

        // On a class mismatch, the mismatch is logged and the value falls back to its text form,
        // so equality still works across types. For example, filter value Integer 5 and property
        // value Long 5 becomes "5"; it then takes the String branch and equals "5".
        if (!checkObjectToFilterClass(objectToFilter.getClass())) {
            logger.error("Error during filter object: " + objectToFilter +
                    ", due to class incompatibility. Current 'filterValue' class - "
                    + filterValue.getClass().getSimpleName() + ", 'objectToFilter' class - "
                    + objectToFilter.getClass().getSimpleName());
            objectToFilter = objectToFilter.toString();
        }

        switch (mode) {
            case CONTAINS:
                // With ignoreCase, both sides are lower-cased, so "Rome" contains "rO".
                filterTestResult = ignoreCase ? objectToFilter.toString().toLowerCase().contains(filterValue.toString().toLowerCase())
                        : objectToFilter.toString().contains(filterValue.toString());
                break;
            case NOT_CONTAINS:
                filterTestResult = ignoreCase ? objectToFilter.toString().toLowerCase().contains(filterValue.toString().toLowerCase())
                        : objectToFilter.toString().contains(filterValue.toString());
                // NOT_CONTAINS reuses the contains test and inverts it, so ignoreCase affects it
                // the same way.
                filterTestResult = !filterTestResult;
                break;
            case EQUALS:
                // Strings, including values converted by the mismatch fallback, honor ignoreCase.
                // Other types use their own equals.
                if (objectToFilter instanceof String) {
                    filterTestResult = ignoreCase ? objectToFilter.toString().toLowerCase().equals(filterValue.toString().toLowerCase())
                            : objectToFilter.toString().equals(filterValue.toString());
                } else {
                    filterTestResult = objectToFilter.equals(filterValue);
                }
                break;
            case NOT_EQUALS:
                if (objectToFilter instanceof String) {
                    filterTestResult = ignoreCase ? objectToFilter.toString().toLowerCase().equals(filterValue.toString().toLowerCase())
                            : objectToFilter.toString().equals(filterValue.toString());
                } else {
                    filterTestResult = objectToFilter.equals(filterValue);
                }
                // NOT_EQUALS is the exact inverse of the EQUALS branch above.
                filterTestResult = !filterTestResult;
                break;
            case GREATER:
                // The ordering modes read only the sign of the comparison, with the property value
                // on the left. GREATER passes when the property value is above filterValue.
                filterTestResult = NReflectionUtil.compareObjectsWithUnknownType(objectToFilter, filterValue) > 0;
                break;
            case SMALLER:
                filterTestResult = NReflectionUtil.compareObjectsWithUnknownType(objectToFilter, filterValue) < 0;
                break;
            case GREATER_OR_EQUAL:
                filterTestResult = NReflectionUtil.compareObjectsWithUnknownType(objectToFilter, filterValue) >= 0;
                break;
            case SMALLER_OR_EQUAL:
                filterTestResult = NReflectionUtil.compareObjectsWithUnknownType(objectToFilter, filterValue) <= 0;
                break;
        }

        return filterTestResult;
    }

    /**
     * Checks that the {@code objectToFilterClazz} have the same class that {@code filterValue}.
     *
     * @param objectToFilterClazz the object to filter clazz
     * @return the boolean
     */
    protected boolean checkObjectToFilterClass(Class objectToFilterClazz) {
        // This requires exact class equality, not assignability, so a subclass of filterValue's
        // class counts as a mismatch.
        return filterValue.getClass().equals(objectToFilterClazz);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public NFilterMode getFilterMode() {
        return mode;
    }

    public void setFilterMode(NFilterMode mode) {
        this.mode = mode;
    }
}
