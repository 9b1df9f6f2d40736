package com.elrorio.inet.mftserver;

class EmptyServerMarker {
}
