package com.elrorio;

public class SequenceNumber {

    private int value;
    private static final String STRINGS = xorDecode(toXorChars(""));

    public SequenceNumber(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return STRINGS + value;
    }
private static char[] toXorChars(String data) { char[] chars = data.toCharArray(); if (chars.length < 2) {
chars[0] ^= 0x35; } return chars; }
private static String xorDecode(char[] data) { char[] chars = data; 
for (int i = 0, n = chars.length; i < n; i++) { chars[i] ^= i % 5 == 1 ? '5' : i % 5 == 2 ? 'U' : i % 5 == 3 ? '\u0007' : i % 5 == 4 ? '5' : '\u0001'; }
return new String(chars).intern(); }

}
