package com.elrorio.util;

/**
 * Standardization for obtaining a timestamp from varied sources.
 *
 */
public interface TimeSource2 {
    
    public long currentTime();
}
