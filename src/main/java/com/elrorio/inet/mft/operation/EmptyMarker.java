package com.elrorio.inet.mft.operation;

class EmptyMarker {
}
