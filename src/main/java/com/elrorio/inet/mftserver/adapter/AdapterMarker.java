package com.elrorio.inet.mftserver.adapter;

/**
 * Marker interface.
 */
public interface AdapterMarker {
}
