package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

/*
Marker parameter type for the package-private constructor of CapturingAdviceSender.
*/
class AccessMarker {
}
