package com.elrorio.util;

public interface BytesTextCodec {

    String format(byte[] raw);

    byte[] parse(String raw);
}
