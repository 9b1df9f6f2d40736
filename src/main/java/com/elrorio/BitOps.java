/*
 * Rotates a 32-bit int left; bits shifted out at the top re-enter at the bottom.
 */
package com.elrorio;

public final class BitOps {

    public static int rotateLeft(int value, int shift) {
        return (value << shift) | (value >>> (32 - shift));
    }

    private BitOps() {
    }

}
