package com.elrorio.inet.session;

public class PacketLayout {
    public static final int HEADER_SIZE = 20;
    public static final int CHECKSUM_SIZE = 8;
    public static final int TRAILER_SIZE = 19;

    public static int payloadLength(int frameLength) {
        return frameLength - HEADER_SIZE - CHECKSUM_SIZE - TRAILER_SIZE;
    }

    private PacketLayout() {
    }
}
