package com.elrorio.ftpapplet;

class SyntheticMarker {
}
