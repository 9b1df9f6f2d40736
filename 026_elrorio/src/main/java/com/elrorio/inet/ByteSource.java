package com.elrorio.inet;

public interface ByteSource {

    int read(byte[] bytes) throws ReadException;

    void close();
}
