/*
 * Class with no fields or methods, only a package-private no-argument constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class EmptyMarker {
    EmptyMarker() {
    }
}
