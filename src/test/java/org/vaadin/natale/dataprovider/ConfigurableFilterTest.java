/*
 * Checks that ConfigurableFilter.build picks its comparison from the value it is given: text for a
 * String, numeric order for an Integer, and a supplied comparator in the custom case. Each test
 * keeps one filter and changes it with chained setters, then tests candidates against the set
 * value. The assertions rely on a setting staying in force for the calls after it.
 */
package org.vaadin.natale.dataprovider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigurableFilterTest {

    @Test
    void stringBuildComparesText() {
        ConfigurableFilter<String> filter = ConfigurableFilter.build("title", "dune");
        assertTrue(filter.test("Dune"));
        // Case is kept from here on, so the modes below compare with "dune" case-sensitively;
        // NOT_EQUALS holds because "Dune" and "dune" differ.
        assertFalse(filter.setIgnoreCase(false).test("Dune"));
        assertTrue(filter.setFilterMode(FilterMode.NOT_EQUALS).test("Dune"));
        assertTrue(filter.setFilterMode(FilterMode.CONTAINS).test("dunes"));
        assertFalse(filter.setFilterMode(FilterMode.NOT_CONTAINS).test("dunes"));
        // "emma" sorts after "dune" as text, so GREATER holds.
        assertTrue(filter.setFilterMode(FilterMode.GREATER).test("emma"));
        // A null candidate throws rather than returning false.
        assertThrows(NullPointerException.class, () -> filter.test(null));
    }

    @Test
    void numberBuildComparesNumbers() {
        ConfigurableFilter<Integer> filter = ConfigurableFilter.build("pages", 320);
        assertTrue(filter.test(320));
        // The comparison is numeric: 1000 is greater than 320, though as text "1000" would sort
        // before "320".
        assertTrue(filter.setFilterMode(FilterMode.GREATER).test(1000));
        assertFalse(filter.setFilterMode(FilterMode.SMALLER).test(1000));
        assertTrue(filter.setFilterMode(FilterMode.GREATER_OR_EQUAL).test(320));
        assertTrue(filter.setFilterMode(FilterMode.SMALLER_OR_EQUAL).test(310));
    }

    @Test
    void customBuildUsesItsCompare() {
        // The comparator orders by length, so "Beloved" (7 letters) is greater than "Dune" (4),
        // while "Zzz" (3) is not, though it sorts after "Dune" as text.
        ConfigurableFilter<String> filter = ConfigurableFilter.<String>build("title",
                (t1, t2) -> Integer.compare(t1.length(), t2.length()))
                .setFilterValue("Dune").setFilterMode(FilterMode.GREATER);
        assertTrue(filter.test("Beloved"));
        assertFalse(filter.test("Zzz"));
    }
}
