/*
 * Static helper that rotates an int's 32 bits left by a shift count.
 */
package com.elrorio;

public class BitUtils {

    public static int rotateLeft(int val, int shift) {
        return (val << shift) | (val >>> (32 - shift));
    }

    private BitUtils() {
    }
}
