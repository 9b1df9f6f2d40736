package com.elrorio;

import java.math.BigInteger;

public class IntegerPair implements BigIntegerPair {
    private static final char SEPARATOR = ':';
    private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public static IntegerPair parse(String toParse) throws ParsingException {
        try {
            int pos = toParse.indexOf(SEPARATOR);
            BigInteger first = new BigInteger(toParse.substring(0, pos));
            BigInteger second = new BigInteger(toParse.substring(pos+1));
            return new IntegerPair(first, second);
        }
        catch (Exception e) {
            throw new ParsingException(TEXTS[0], e);
        }
    }

    private final BigInteger first;
    private final BigInteger second;

    public IntegerPair(String toFormat) throws ParsingException {
        try {
            int pos = toFormat.indexOf(SEPARATOR);
            first = new BigInteger(toFormat.substring(0, pos));
            second = new BigInteger(toFormat.substring(pos + 1));
        }
        catch (Exception e) {
            throw new ParsingException(TEXTS[0], e);
        }
    }

    public IntegerPair(BigInteger first, BigInteger second) {
        Checks.notNull(first);
        this.first = first;
        Checks.notNull(second);
        this.second = second;
    }

    @Override
    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append(first.toString()).append(SEPARATOR).append(second.toString());
        return sb.toString();
    }

    @Override
    public BigInteger getFirst() {
        return first;
    }

    @Override
    public BigInteger getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return TEXTS[2] + first + TEXTS[1] + second + '}';
    }

    // Stored strings are XOR-masked and decoded once at class initialization.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 90; break;
                case 1: key = 88; break;
                case 2: key = 8; break;
                case 3: key = 42; break;
                default: key = 50; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
