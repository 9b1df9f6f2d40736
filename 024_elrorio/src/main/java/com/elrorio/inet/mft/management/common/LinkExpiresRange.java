package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

public class LinkExpiresRange {
    private int lowerBound;
    private int upperBound;
    private int step;
    // Masked string constant, decoded at class load
    private static final String message = decode(prepare(""));

    public LinkExpiresRange() {
    }

    public LinkExpiresRange(int lowerBound, int upperBound, int step) {
        setLowerBound(lowerBound);
        setUpperBound(upperBound);
        setStep(step);
    }

    public int getLowerBound() {
        return this.lowerBound;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound() {
        return this.upperBound;
    }

    public void setUpperBound(int upperBound) {
        Assert.isTrue(this.lowerBound <= upperBound, message);
        this.upperBound = upperBound;
    }

    public int getStep() {
        return this.step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
