package com.elrorio.inet;

/**
 * No-op class.
 */
class EmptyHolder {
}
