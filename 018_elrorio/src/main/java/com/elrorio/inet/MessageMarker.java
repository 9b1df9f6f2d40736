package com.elrorio.inet;

public interface MessageMarker {
}
