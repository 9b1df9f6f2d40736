package com.elrorio.inet;

public class BufferFactory implements StreamPair {

    private static final int BUFFER_SIZE = 65536;

    public static boolean debugEnabled;

    public BufferFactory() {
    }

    public DataBuffer createInputBuffer() {
        return new InputDataBuffer(BUFFER_SIZE);
    }

    public DataBuffer createOutputBuffer() {
        return new OutputDataBuffer(BUFFER_SIZE);
    }
}
