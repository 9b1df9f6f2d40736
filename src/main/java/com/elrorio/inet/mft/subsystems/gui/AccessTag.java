package com.elrorio.inet.mft.subsystems.gui;

// Marker type that selects the package-visible constructor of ActionForwarder.
class AccessTag {
}
