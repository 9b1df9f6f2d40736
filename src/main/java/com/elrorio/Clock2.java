package com.elrorio;

/**
 * Provides access to the current time.
 *
 * @see java.lang.System#currentTimeMillis()
 */
public interface Clock2 {

    long now();

}
