package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class EmptyMarker {
}
