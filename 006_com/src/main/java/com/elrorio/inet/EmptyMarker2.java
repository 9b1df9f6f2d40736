package com.elrorio.inet;

class EmptyMarker2 {
}
