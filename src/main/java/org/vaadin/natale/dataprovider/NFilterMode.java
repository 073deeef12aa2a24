package org.vaadin.natale.dataprovider;

/**
 * The type NFilterMode.
 * <p>
 * The filter mode. Describes how {@link NFilter} will filter values.
 */
public enum NFilterMode {
    /**
     * Declaration order is the ordinal order; switch code relies only on the names.
     */
    CONTAINS,
    EQUALS,
    GREATER,
    SMALLER,
    GREATER_OR_EQUAL,
    SMALLER_OR_EQUAL,
    NOT_CONTAINS,
    NOT_EQUALS
}
