package com.elrorio.util.ssl;

// Marker parameter type for the package-visible stream constructors.
class SslAccessTag {
}
