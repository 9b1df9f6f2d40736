package com.elrorio.inet.mft;

/**
 * Marker argument of the package-level {@link ProtectorPair} constructor.
 */
class ConstructorMarker {
}
