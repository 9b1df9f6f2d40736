package com.elrorio.inet;

/**
 * Empty class
 */
class EmptyPlaceholder {
}
