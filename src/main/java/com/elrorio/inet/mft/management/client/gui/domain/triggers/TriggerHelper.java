package com.elrorio.inet.mft.management.client.gui.domain.triggers;

/**
 * Marker type for the value editors' access constructors.
 */
class TriggerHelper {}
