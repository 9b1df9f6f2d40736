package com.elrorio.inet;

public class FrameSizes {

    public static final int HEADER_LENGTH = 20;
    public static final int FLAG_LENGTH = 8;
    public static final int TRAILER_LENGTH = 19;

    public static int payloadLength(int frameLength) {
        return frameLength - HEADER_LENGTH - FLAG_LENGTH - TRAILER_LENGTH;
    }

    private FrameSizes() {
    }
}
