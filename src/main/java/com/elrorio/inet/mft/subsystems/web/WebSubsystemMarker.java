package com.elrorio.inet.mft.subsystems.web;

/**
 * Tag type for the package-visible SessionTimeoutListener constructor.
 */
class WebSubsystemMarker {
}
