/*
 * Comparison modes that ConfigurableFilter.test switches on.
 */
package org.vaadin.natale.dataprovider;

public enum FilterMode {
        CONTAINS, EQUALS,
        GREATER, SMALLER, GREATER_OR_EQUAL,
        SMALLER_OR_EQUAL, NOT_CONTAINS, NOT_EQUALS
    }
