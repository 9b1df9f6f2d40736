package com.elrorio.util;

/**
 * Interface for pattern matching classes.
 */
public interface ClassMatcher {

    /**
     * Tests whether or not there is a match the specified class.
     *
     * @param clazz the class to be tested for a match
     *
     * @return true if there is a match; false otherwise
     */
    boolean accepts(Class clazz);
}
