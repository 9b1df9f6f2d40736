package com.elrorio.inet;

class UnusedMarker {
}
