package com.elrorio.inet;

/**
 * Marker interface without methods.
 */
public interface ListenerMarker {
}
