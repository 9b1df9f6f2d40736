package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Represents size quota.
 */
public class Quota {
    private long bytes;
    private long resetPeriod;
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),  // 0
        decodeString(toXorChars("")),  // 1
        decodeString(toXorChars(""))   // 2
    };

    /**
     * Creates quota object.
     *
     * @param bytes max bytes.
     * @param resetPeriod reset period.
     */
    public Quota(long bytes, long resetPeriod) {
        setBytes(bytes);
        setResetPeriod(resetPeriod);
    }

    /**
     * Creates new Quota object with values copied from another Quota object.
     *
     * @param source source quota.
     */
    public Quota(Quota source) {
        this.bytes = source.bytes;
        this.resetPeriod = source.resetPeriod;
    }

    /**
     * Creates empty quota object.
     */
    public Quota() {
    }

    /**
     * @return max bytes.
     */
    public long getBytes() {
        return bytes;
    }

    /**
     * @param bytes max bytes.
     */
    public void setBytes(long bytes) {
        Assert.greaterOrEqual(bytes, 0L, strings[0]);
        this.bytes = bytes;
    }

    /**
     * @return reset period.
     */
    public long getResetPeriod() {
        return resetPeriod;
    }

    /**
     * @param resetPeriod reset period.
     */
    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, strings[0]);
        this.resetPeriod = resetPeriod;
    }

    /**
     * Returns string representation of Quota object.
     *
     * @return string representation of Quota object.
     */
    @Override
    public String toString() {
        return strings[2] + bytes + strings[1] + resetPeriod;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x50;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x20;
                    break;
                case 1:
                    c ^= 0x6e;
                    break;
                case 2:
                    c ^= 0x4c;
                    break;
                case 3:
                    c ^= 0x70;
                    break;
                case 4:
                default:
                    c ^= 0x50;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
