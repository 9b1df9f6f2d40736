package com.elrorio.util;

public interface TextCodec {

    public String format(byte[] code);

    public byte[] parse(String text);

}
