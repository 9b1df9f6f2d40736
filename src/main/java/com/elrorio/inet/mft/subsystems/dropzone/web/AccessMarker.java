package com.elrorio.inet.mft.subsystems.dropzone.web;

class AccessMarker {
}
