package com.elrorio.util;

class UnusedMarker {
}
