package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxIPConnectionsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    private static final String[] TEXTS = {decodeString(prepareChars("")),
            decodeString(prepareChars(""))};

    public MaxIPConnectionsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxIPConnectionsServiceDescriptor() {
    }

    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, TEXTS[1]);
        this.value = value;
    }

    public String toString() {
        return TEXTS[0];
    }

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x12;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x7F;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x6C;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x78;
                    break;
                }
                default: {
                    chars[i] ^= 0x50;
                }
            }
        }
        return new String(chars).intern();
    }

}
