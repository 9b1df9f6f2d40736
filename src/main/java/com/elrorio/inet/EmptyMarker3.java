package com.elrorio.inet;

class EmptyMarker3 {

    EmptyMarker3() {
    }
}
