package com.elrorio.inet.connection;

public class FrameSizes {

    public static final int BASE_SIZE = 20;
    public static final int HEADER_SIZE = 8;
    public static final int TRAILER_SIZE = 19;

    public static int remainingAfterOverhead(int mtu) {
        return mtu - BASE_SIZE - HEADER_SIZE - TRAILER_SIZE;
    }

    private FrameSizes() {
    }

}
