package com.elrorio;

/**
 * Formats bytes as text and parses text back into bytes.
 */
public interface TextCodec {

    String format(byte[] data);

    byte[] parse(String data);

}
