package com.elrorio.inet.mft.subsystems.gui.domain.services;

/**
 * Marker type taken by the constructors of the service exceptions.
 */
class ServiceExceptionToken {
}
