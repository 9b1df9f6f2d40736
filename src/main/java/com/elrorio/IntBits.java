/*
 * Holds a static helper that rotates an int's bits to the left; the class cannot be instantiated.
 */
package com.elrorio;

public class IntBits {

    public static int rotateLeft(int i, int n) {
        // Bits shifted out at the top come back in at the bottom: rotateLeft(0x80000001, 1) is
        // 0x00000003.
        return (i << n) | (i >>> (32 - n));
    }

    private IntBits() {
    }
}
