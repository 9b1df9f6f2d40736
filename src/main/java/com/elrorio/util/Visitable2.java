package com.elrorio.util;

/**
 * Visitable object class.
 */
public interface Visitable2 {
}
