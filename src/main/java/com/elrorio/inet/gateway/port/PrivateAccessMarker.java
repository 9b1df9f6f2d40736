package com.elrorio.inet.gateway.port;

/**
 * Marker type of the package-private constructor of {@link ProxyAdapterListener}.
 */
class PrivateAccessMarker {
}
