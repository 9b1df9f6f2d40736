package com.elrorio.ftpapplet;

// Marker type for the package-level constructor of InputChangeListener.
class ListenerAccessToken {
}
