package com.elrorio.inet;

/**
 * Marker interface without members.
 */
interface MarkerInterface {
}
