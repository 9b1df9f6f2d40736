package com.elrorio.inet;

public class BufferFactory implements CompressorFactory {
    private static final int BUFFER_SIZE = 65536;

    public static int count = 0;

    public Compressor createReader() {
        return new DeflateWriter(BUFFER_SIZE);
    }

    public Compressor createWriter() {
        return new ZlibCompressor(BUFFER_SIZE);
    }
}
