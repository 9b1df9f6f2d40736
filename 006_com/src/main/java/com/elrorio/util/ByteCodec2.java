package com.elrorio.util;

public interface ByteCodec2 {
    String format(byte[] data);

    byte[] parse(String string);
}
