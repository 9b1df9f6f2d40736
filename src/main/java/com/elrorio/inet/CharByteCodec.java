package com.elrorio.inet;

/**
 * Converts between byte arrays and char arrays.
 */
public interface CharByteCodec {
    char[] encode(byte[] data);

    byte[] decode(char[] data) throws Exception;
}
