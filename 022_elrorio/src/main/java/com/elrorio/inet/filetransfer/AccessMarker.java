package com.elrorio.inet.filetransfer;

class AccessMarker {
}
