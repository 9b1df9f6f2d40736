package com.elrorio;

// Marker type that selects the package-private ChainedConsumer constructor.
class ConstructorMarker {
}
