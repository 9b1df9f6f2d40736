package com.elrorio.inet.pipe;

/**
 * Tag type that selects the package-level constructors of the helper classes in this package.
 */
class Marker {
}
