package com.elrorio.inet;

/**
 * Marker interface for message handlers.
 */
public interface MessageMarker {}
