/*
 * Describes a byte quota with a reset period. The setters require bytes of at least 0 and a
 * resetPeriod above 0, and the two-argument constructor goes through them. The copy constructor
 * copies the fields directly without checking them.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Quota {

    private long bytes;

    private long resetPeriod;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * The second argument becomes resetPeriod, so a delay of 0 is rejected here while 0 bytes is
     * accepted.
     */
    public Quota(long bytes, long delay) {
        setBytes(bytes);
        setResetPeriod(delay);
    }

    /**
     * Copies without rechecking, so a source built with the no-argument constructor passes its
     * resetPeriod of 0 along.
     */
    public Quota(Quota quota) {
        this.bytes = quota.bytes;
        this.resetPeriod = quota.resetPeriod;
    }

    /**
     * Both fields start at 0, and 0 is a resetPeriod value that setResetPeriod does not accept.
     */
    public Quota() {
        // empty constructor
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        Assert.greaterOrEqual(bytes, 0L, STRINGS[1]);
        this.bytes = bytes;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, STRINGS[0]);
        this.resetPeriod = resetPeriod;
    }

    @Override
    public String toString() {
        // STRINGS[2] and STRINGS[3] are the labels here; STRINGS[0] and STRINGS[1] are the
        // assertion messages of the two setters.
        return STRINGS[2] + bytes +
            STRINGS[3] + resetPeriod;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
