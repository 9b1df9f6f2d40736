package com.elrorio.inet;

/**
 * Marker interface used to create any type handler.
 */
public interface Handler {
}
