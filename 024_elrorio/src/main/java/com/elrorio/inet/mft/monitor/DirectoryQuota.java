package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryQuota {

    private long value;
    private volatile long currentValue;


    public DirectoryQuota(long value, long currentValue) {
        setValue(value);
        setCurrentValue(currentValue);
    }

    public DirectoryQuota(long value) {
        this(value, 0L);
    }

    public DirectoryQuota(DirectoryQuota quota) {
        this(quota.value, quota.currentValue);
    }

    public DirectoryQuota() {}

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greaterOrEqual(value, 0L, messages[0]);
        this.value = value;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    public boolean isExceeded() {
        return value <= currentValue;
    }

    public String toString() {
        return messages[1] + value + messages[2] + currentValue + '}';
    }

    private static char[] decodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }
    
    private static String decodeString(final char[] chars) {
        for (int n = 0; n < chars.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
