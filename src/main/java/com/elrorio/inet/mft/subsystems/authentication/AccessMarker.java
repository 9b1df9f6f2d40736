package com.elrorio.inet.mft.subsystems.authentication;

class AccessMarker {
}
