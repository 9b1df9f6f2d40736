/*
 * A package-private class with no fields and no behaviour beyond its constructor.
 */
package com.elrorio.inet;

class EmptyMarker {

    EmptyMarker() {
    }

}
