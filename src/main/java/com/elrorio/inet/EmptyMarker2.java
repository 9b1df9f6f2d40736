package com.elrorio.inet;

public interface EmptyMarker2 {

}
