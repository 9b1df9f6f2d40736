package com.elrorio.inet;

public interface ChunkChannel {
    void close() throws Exception;

    int size();

    void write(byte[] data, int offset, int length) throws Exception;

    byte[] readChunk() throws Exception;
}
