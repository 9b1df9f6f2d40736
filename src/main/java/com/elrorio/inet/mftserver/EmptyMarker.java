package com.elrorio.inet.mftserver;

class EmptyMarker {

}
