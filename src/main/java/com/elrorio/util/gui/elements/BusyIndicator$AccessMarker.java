package com.elrorio.util.gui.elements;

class BusyIndicator$AccessMarker {
}
