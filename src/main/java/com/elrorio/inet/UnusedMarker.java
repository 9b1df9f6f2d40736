package com.elrorio.inet;

class UnusedMarker {

    UnusedMarker() {
    }

}
