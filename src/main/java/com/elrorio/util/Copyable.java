package com.elrorio.util;

/**
 * Convenience interface for objects that can be duplicated.
 *
 */
public interface Copyable<T>{
    
    public T copy();
}
