package com.elrorio;

// Marker type for the package-private ByteSlice constructor.
class ConstructorMarker {}
