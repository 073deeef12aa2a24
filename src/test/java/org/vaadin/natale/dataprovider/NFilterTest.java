/*
 * Checks each NFilterMode of NFilter, its case handling and how a candidate of another class than
 * the filter value compares. Each assertion builds a fresh filter, so no setting carries over.
 */
package org.vaadin.natale.dataprovider;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NFilterTest {

    @Test
    void testsEachMode() {
        // Without a mode, "obb" matches "The Hobbit" as a substring.
        assertTrue(new NFilter("title", "obb").test("The Hobbit"));
        assertFalse(new NFilter("title", "obb", NFilterMode.NOT_CONTAINS).test("The Hobbit"));
        assertTrue(new NFilter("pages", 412, NFilterMode.EQUALS).test(412));
        assertTrue(new NFilter("pages", 412, NFilterMode.NOT_EQUALS).test(320));
        assertTrue(new NFilter("pages", 320, NFilterMode.GREATER).test(412));
        // GREATER is strict: 320 is not greater than 320.
        assertFalse(new NFilter("pages", 320, NFilterMode.GREATER).test(320));
        assertTrue(new NFilter("pages", 320, NFilterMode.SMALLER).test(310));
        assertTrue(new NFilter("pages", 320, NFilterMode.GREATER_OR_EQUAL).test(320));
        assertFalse(new NFilter("pages", 320, NFilterMode.SMALLER_OR_EQUAL).test(324));
    }

    @Test
    void ignoresCaseUnlessTold() {
        // Case is ignored unless the fourth argument is false.
        assertTrue(new NFilter("title", "DUNE", NFilterMode.EQUALS).test("Dune"));
        assertFalse(new NFilter("title", "DUNE", NFilterMode.EQUALS, false).test("Dune"));
        assertFalse(new NFilter("title", "HOBBIT", NFilterMode.CONTAINS, false).test("The Hobbit"));
    }

    @Test
    void valueOfAnotherClassFallsBackToItsText() {
        // Integer 412 and Long 412L differ in class, yet compare equal through their text "412".
        assertTrue(new NFilter("pages", 412, NFilterMode.EQUALS).test(412L));
        assertTrue(new NFilter("pages", "320", NFilterMode.GREATER).test(412));
        // As text, "1000" is smaller than "320" because '1' sorts before '3'.
        assertFalse(new NFilter("pages", "320", NFilterMode.GREATER).test(1000));
    }
}
