package com.elrorio.inet.mft.subsystems.gui.parts.access;

class PrivateConstructorMarker {
}
