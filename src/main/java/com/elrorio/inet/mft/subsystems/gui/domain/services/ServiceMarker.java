package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceMarker {
}
