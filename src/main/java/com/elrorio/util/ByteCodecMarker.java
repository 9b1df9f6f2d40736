package com.elrorio.util;

public interface ByteCodecMarker {
}
