package com.elrorio.inet.mft.subsystems.authentication;

/**
 * Marker type for the package-private constructor of {@link ServerKeyPairHandler}.
 */
class AuthenticationMarker { }
