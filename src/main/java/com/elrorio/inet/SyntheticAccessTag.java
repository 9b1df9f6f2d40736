package com.elrorio.inet;

/**
 * Synthetic access tag
 */
class SyntheticAccessTag {
}
