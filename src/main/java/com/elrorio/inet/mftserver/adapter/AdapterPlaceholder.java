/*
 * Declares an empty package-private class in the adapter package, with no fields, methods or
 * behavior.
 */
package com.elrorio.inet.mftserver.adapter;

class AdapterPlaceholder {
}
