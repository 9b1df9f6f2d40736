package com.elrorio.inet.mft;

class MftMarker {
}
