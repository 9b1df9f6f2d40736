package com.elrorio.inet;

public class PacketSizes {

    public static final int TCP_OVERHEAD = 20;
    public static final int BLOCK_SIZE = 8;
    public static final int MSG_HEADER_SIZE = 19;
    public static final int UDP_OVERHEAD = 11;

    private PacketSizes() {
    }

    public static int remainingSize(int size) {
        return size - TCP_OVERHEAD - BLOCK_SIZE - MSG_HEADER_SIZE;
    }

    public static int halfRemainingSize(int size) {
        return (size - TCP_OVERHEAD - BLOCK_SIZE - UDP_OVERHEAD) / 2;
    }

    public static int ceilDivide(long size, int blockSize) {
        return (int) ((size / blockSize) + (size % blockSize == 0 ? 0 : 1));
    }
}
