package com.elrorio.inet;

/**
 * Marker type used only to reach the private {@link ParsedFrame} constructor.
 */
class AccessTag {
}
