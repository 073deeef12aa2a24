/*
 * Contract for predicates that test either a single property value or a whole entity.
 */
package org.vaadin.natale.filter;

public interface Filter<ENTITY, PROPERTY> {
    boolean testProperty(PROPERTY value);

    boolean testEntity(ENTITY entity);
}
