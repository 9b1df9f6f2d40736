/*
 * Static bit helper: rotateLeft rotates a 32-bit int left, with bits shifted out the top
 * re-entering at the bottom.
 */
package com.elrorio.crypto;

public final class CryptoTools {

    public static int rotateLeft(int value, int offset) {
        final int from = Integer.SIZE;
        return (value << offset) | (value >>> (from - offset));
    }

    private CryptoTools() {

    }

}
