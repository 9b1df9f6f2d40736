package com.elrorio.inet.ftp;

class ConstructorMarker {
}
