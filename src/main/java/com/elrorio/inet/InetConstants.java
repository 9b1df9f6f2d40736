package com.elrorio.inet;

public class InetConstants {

    public static final int BASE_VALUE = 0x1;
    public static final int BUFFER_SIZE = 131072;
    public static int count;

    private InetConstants() {
    }
}
