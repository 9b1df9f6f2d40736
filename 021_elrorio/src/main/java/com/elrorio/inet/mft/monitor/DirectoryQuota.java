package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryQuota {

    private long value;
    private long currentValue;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public DirectoryQuota(long value, long currentValue) {
        setValue(value);
        setCurrentValue(currentValue);
    }

    public DirectoryQuota(long value) {
        this(value, 0L);
    }

    public DirectoryQuota(DirectoryQuota quota) {
        this(quota.value);
    }

    public DirectoryQuota() {
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greaterOrEqual(value, 0L, STRINGS[3]);
        this.value = value;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    public void updateCurrentValue(long delta) {
        Assert.greaterOrEqual(delta, 0L, STRINGS[2]);
        currentValue = currentValue + delta;
    }

    public boolean isExceeded() {
        return value <= currentValue;
    }

    @Override
    public String toString() {
        return STRINGS[1] + value + STRINGS[0] + currentValue + '}';
    }

    // first step of decoding the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // second step of decoding the string table
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
