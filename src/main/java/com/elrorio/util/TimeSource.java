package com.elrorio.util;

/**
 * Provides ability to obtain current timestamp.
 */
public interface TimeSource {

    /**
     * Returns current timestamp.
     *
     * @return current timestamp
     */
    long currentTime();
}
