package com.elrorio.inet;

public interface ByteSource {

    int read(byte[] bytes) throws TransferException;

    void close();

}
