package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

// Parameter type that selects the package-level constructors of this package's exceptions.
class Marker {
}
