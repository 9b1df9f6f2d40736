package com.elrorio;

public final class BitOps {
    public static int rotateLeft(int i, int j) {
        return i << j | i >>> 32 - j;
    }

    private BitOps() {
    }
}
