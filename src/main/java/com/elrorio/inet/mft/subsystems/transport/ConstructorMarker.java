package com.elrorio.inet.mft.subsystems.transport;

class ConstructorMarker {
}
