package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.List;

public class MessageList extends Value {

    public final List<FileEntry> entries;
    private static final String maskedString = decodeString(toMaskedChars(""));

    public MessageList(List<FileEntry> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    @Override
    public String toString() {
        return maskedString + entries + '}';
    }

    private static char[] toMaskedChars(String s) {
        char[] array = s.toCharArray();
        if(array.length < 2) {
            array[0] ^= 'U';
        }
        return array;
    }

    // XOR-decodes an obfuscated string with a five-byte key
    private static String decodeString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int val = 0;
            switch(i % 5) {
                case 0:
                    val = 120;
                    break;
                case 1:
                    val = 5;
                    break;
                case 2:
                    val = 88;
                    break;
                case 3:
                    val = 10;
                    break;
                default:
                    val = 85;
                    break;
            }
            array[i] ^= val;
        }
        return new String(array).intern();
    }
}
