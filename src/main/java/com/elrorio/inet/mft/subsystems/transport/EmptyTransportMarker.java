package com.elrorio.inet.mft.subsystems.transport;

class EmptyTransportMarker {
}
