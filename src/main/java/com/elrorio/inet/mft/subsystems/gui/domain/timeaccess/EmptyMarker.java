package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

class EmptyMarker {
}
