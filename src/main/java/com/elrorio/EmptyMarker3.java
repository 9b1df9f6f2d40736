package com.elrorio;

class EmptyMarker3 {
}
