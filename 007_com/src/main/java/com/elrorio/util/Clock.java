package com.elrorio.util;

/**
 * Strategy interface for obtaining the time in a timely manner.
 */
public interface Clock
{

    /**
     * Gets the time in milliseconds.
     *
     * @return time in milliseconds
     */
    long time();
}
