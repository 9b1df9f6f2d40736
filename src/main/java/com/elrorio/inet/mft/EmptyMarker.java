package com.elrorio.inet.mft;

class EmptyMarker {
}
