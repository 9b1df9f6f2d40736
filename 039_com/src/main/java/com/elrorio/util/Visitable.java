package com.elrorio.util;

/**
 *
 *  Client code should provide implementations of this interface to support visitor pattern.
 */
public interface Visitable {
}
