package com.elrorio.inet.mft.subsystems;

class ServiceMarker {
}
