package com.elrorio.inet;

/**
 * Empty marker class.
 */
class Marker {
}
