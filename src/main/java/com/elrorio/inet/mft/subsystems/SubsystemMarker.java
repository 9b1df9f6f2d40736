package com.elrorio.inet.mft.subsystems;

class SubsystemMarker {

    SubsystemMarker() {
    }
}
