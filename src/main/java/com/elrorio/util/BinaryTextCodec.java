package com.elrorio.util;

public interface BinaryTextCodec {

    public byte[] parse(String s);

    public String format(byte[] b);
}
