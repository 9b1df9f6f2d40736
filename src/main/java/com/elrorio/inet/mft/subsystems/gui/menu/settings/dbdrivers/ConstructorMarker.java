package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

class ConstructorMarker {
}
