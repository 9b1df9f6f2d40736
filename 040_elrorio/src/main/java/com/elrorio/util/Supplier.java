package com.elrorio.util;

/**
 * Supplies objects of type T.
 */
public interface Supplier<T> {
    T get();
}
