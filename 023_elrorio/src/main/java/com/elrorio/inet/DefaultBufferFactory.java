package com.elrorio.inet;

public class DefaultBufferFactory implements EndpointPair {

    private static final int BUFFER_SIZE = 0x10000;
    public static int counter;

    public Buffer2 getLocal() {
        return new LocalBuffer(BUFFER_SIZE);
    }

    public Buffer2 getRemote() {
        return new RemoteBuffer(BUFFER_SIZE);
    }

}
