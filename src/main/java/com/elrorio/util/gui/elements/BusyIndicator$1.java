package com.elrorio.util.gui.elements;

class BusyIndicator$1 {
}
