package org.vaadin.natale.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The type NReflectionUtil.
 * <p>
 * Reads property values through their getters and compares values whose class is known only at
 * run time.
 */
public final class NReflectionUtil {

    private NReflectionUtil() {
    }

    /**
     * Invokes the public getter of the property; a dotted name such as {@code shelf.room} follows
     * one getter per part, and a null part on the way gives null.
     *
     * @param propertyName the property name, dotted for a nested property
     * @param object       the object to read
     * @return the property value
     * @throws InvocationTargetException if a getter throws
     * @throws IllegalAccessException    if a getter cannot be reached
     */
    public static Object invokeGetterMethodForNestedPropertyByName(String propertyName, Object object)
            throws InvocationTargetException, IllegalAccessException {
        Object value = object;
        // The dot is escaped because split takes a regex, so "shelf.room" gives the two getters
        // getShelf and getRoom.
        for (String part : propertyName.split("\\.")) {
            // Checked before each step, so a null object or a null part on the way yields null
            // instead of a NullPointerException.
            if (value == null) return null;
            value = getGetterMethod(value.getClass(), part).invoke(value);
        }
        return value;
    }

    private static Method getGetterMethod(Class<?> clazz, String propertyName) {
        // "room" becomes "Room" for getRoom or isRoom. An empty name or part, such as "a..b",
        // throws StringIndexOutOfBoundsException here.
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        try {
            // Only public methods, inherited ones included, are found. The get form wins over the
            // is form.
            return clazz.getMethod("get" + suffix);
        } catch (NoSuchMethodException e) {
            try {
                return clazz.getMethod("is" + suffix);
            } catch (NoSuchMethodException e1) {
                throw new IllegalArgumentException("No getter for property '" + propertyName
                        + "' in " + clazz.getName(), e1);
            }
        }
    }

    /**
     * Compares two objects like {@code o1.compareTo(o2)}. Values of one Comparable class compare by
     * their own compareTo, others by their text; null is smaller than any value.
     *
     * @param o1 the left operand
     * @param o2 the right operand
     * @return a negative number, zero or a positive number as o1 is smaller, equal or greater
     */
    @SuppressWarnings("unchecked")
    public static int compareObjectsWithUnknownType(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            // Two nulls are equal, and a single null sorts first.
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        // The classes must match exactly, so Integer against Long falls through to text.
        if (o1 instanceof Comparable && o1.getClass().equals(o2.getClass())) {
            return ((Comparable<Object>) o1).compareTo(o2);
        }
        // Text order is per character: "1000" is smaller than "320" because '1' < '3'.
        return o1.toString().compareTo(o2.toString());
    }
}
