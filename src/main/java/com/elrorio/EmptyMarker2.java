package com.elrorio;

class EmptyMarker2 {
}
