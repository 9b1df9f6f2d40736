package com.elrorio.ftpapplet;

class Marker {
}
