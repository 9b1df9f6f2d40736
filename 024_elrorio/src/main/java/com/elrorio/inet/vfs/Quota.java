/*
 * Holds a byte limit and a reset period as two longs. The setters require bytes to be at least
 * zero and the period to be strictly positive, passing a label to Assert. The copy and no-arg
 * constructors assign the fields directly and skip those checks.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Represents an arbitrary storage quota. Allows clients to limit the amount of storage space associated to a given
 * quota object, and to set the period after which it is reset.
 */
public class Quota {

    private long bytes;

    private long resetPeriod;

    public Quota(long bytes, long resetPeriod) {
        setBytes(bytes);
        setResetPeriod(resetPeriod);
    }

    /**
     * Copies the fields without calling the setters, so whatever values the source holds are
     * carried over unchecked.
     */
    public Quota(Quota quota) {
        this.bytes = quota.bytes;
        this.resetPeriod = quota.resetPeriod;
    }

    /**
     * Leaves both fields at zero, a reset period that setResetPeriod would reject.
     */
    public Quota() {
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        // Zero is accepted as a limit; for example, 0 passes and -1 fails.
        Assert.greaterOrEqual(bytes, 0L, labels[3]);
        this.bytes = bytes;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        // Strictly positive, so a period of 0 fails here, unlike a byte count of 0.
        Assert.greater(resetPeriod, 0L, labels[0]);
        this.resetPeriod = resetPeriod;
    }

    public String toString() {
        // For bytes 1024 and period 60000, this gives labels[1] + "1024" + labels[2] + "60000".
        return labels[1] + bytes + labels[2] + resetPeriod;
    }

    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^=  4;
        }
        return c;
    }

    /**
     * Each character is XORed with a key chosen by its index mod 5, and the result is interned.
     */
    private static String decodeString(final char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            switch (i%5) {
                case 0: {
                    c[i] ^=  79;
                    break;
                }
                case 1: {
                    c[i] ^=  72;
                    break;
                }
                case 2: {
                    c[i] ^=  112;
                    break;
                }
                case 3: {
                    c[i] ^=  34;
                    break;
                }
                default: {
                    c[i] ^=  4;
                    break;
                }
            }
        }
        return (new String(c)).intern();
    }

}
