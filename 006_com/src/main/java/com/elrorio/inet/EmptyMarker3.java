package com.elrorio.inet;

class EmptyMarker3 {
}
