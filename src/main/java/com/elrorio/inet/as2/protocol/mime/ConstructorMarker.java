package com.elrorio.inet.as2.protocol.mime;

// Marker parameter type for the package-private data source constructors.
class ConstructorMarker {

}
