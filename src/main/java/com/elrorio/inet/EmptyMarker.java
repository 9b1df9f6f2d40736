package com.elrorio.inet;

public final class EmptyMarker implements EmptyMarker2 {
}
