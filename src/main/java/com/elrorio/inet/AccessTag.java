package com.elrorio.inet;

/**
 * Marker type that selects the package-private constructor of <code>FlaggedEntry</code>.
 */
class AccessTag {
}
