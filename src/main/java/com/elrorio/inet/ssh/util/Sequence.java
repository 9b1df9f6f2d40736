/*
 * Hands out counter values 0, 1, up to 4294967295 under a lock, then starts again at 0, like an
 * unsigned 32-bit counter.
 */
package com.elrorio.inet.ssh.util;

public class Sequence {

    public static final long MIN_VALUE = 0x00000000;
    public static final long MAX_VALUE = 0xffffffffL;

    private long value = MIN_VALUE;

    public synchronized long nextValue() {
        long result = value++;
        if (value == MAX_VALUE + 1) {
            value = MIN_VALUE;
        }
        return result;
    }
}
