/*
 * Names eight comparison modes: containment, equality, ordering, and negated containment and
 * equality.
 */
package org.vaadin.natale.filter;

/**
 * The mode of filtering.
 */
public enum FilterMode {
    CONTAINS,
    EQUALS,

    GREATER,
    SMALLER,
    GREATER_OR_EQUAL,
    SMALLER_OR_EQUAL,
    
    NOT_CONTAINS,
    NOT_EQUALS
}
