package com.elrorio.inet;

public interface ByteSource {

    int read(byte[] buffer) throws BlockReadException;

    void close();

}
