package com.elrorio.util;

public interface ByteTextCodec {


    String format(byte[] bytes);


    byte[] parse(String text);
}
