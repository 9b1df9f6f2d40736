package com.elrorio.inet.mft;

class ConstructorMarker {
    ConstructorMarker() {
    }
}
