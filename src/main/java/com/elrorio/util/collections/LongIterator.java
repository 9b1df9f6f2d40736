/*
 * Primitive long counterpart of Iterator that adds reset to restart iteration.
 */
package com.elrorio.util.collections;

public interface LongIterator {

    boolean hasNext();

    long next();

    void reset();
}
