package com.elrorio.inet.mft.management.common;

public class LinkExpiresRange {

    private int lowerBound;
    private int upperBound;
    private int step;

    public LinkExpiresRange(int lowerBound, int upperBound, int step) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.step = step;
    }

    public LinkExpiresRange() {
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return encodedStrings[2] + lowerBound + encodedStrings[0] + upperBound
                + encodedStrings[1] + step + '}';
    }

    // Decodes the XOR-masked string constants of this class.
    private static char[] toDecodeBuffer(String string) {
        char[] obfuscate = string.toCharArray();
        if (obfuscate.length < 2) {
            int i = 0;
            obfuscate[i] ^= 114;
        }
        return obfuscate;
    }

    private static String decodeString(char[] decode) {
        int i = 0;
        for (int len = (decode = decode).length; len > i; i++) {
            decode[i] ^= (i % 5) == 0 ? (char) 112 : (i % 5) == 1 ? (char) 84 : (i % 5) == 2 ? (char) 87 : (i % 5) == 3 ? (char) 61 : (char) 114;
        }
        return new String(decode).intern();
    }

    private static final String[] encodedStrings = {decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer(""))
    };
}
