package com.elrorio.util;

/**
 * Marker interface for jobs handled by a {@link Processor}.
 */
public interface Job {
}
