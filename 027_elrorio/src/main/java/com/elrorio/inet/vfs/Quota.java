package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Quota {

    private long bytes;
    private long resetPeriod;

    public Quota(long bytes, long resetPeriod) {
        setBytes(bytes);
        setResetPeriod(resetPeriod);
    }

    public Quota(Quota copy) {
        this(copy.bytes, copy.resetPeriod);
    }

    public Quota() {
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        Assert.greaterOrEqual(bytes, 0, strings[3]);
        this.bytes = bytes;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0, strings[0]);
        this.resetPeriod = resetPeriod;
    }

    @Override
    public String toString() {
        return strings[2] + bytes + strings[1] + resetPeriod;
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ 'F');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 'j');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 'g');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ '\u001B');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ '*');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 'F');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
}
