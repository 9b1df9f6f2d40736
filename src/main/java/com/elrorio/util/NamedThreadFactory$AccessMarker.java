package com.elrorio.util;

class NamedThreadFactory$AccessMarker {
}
