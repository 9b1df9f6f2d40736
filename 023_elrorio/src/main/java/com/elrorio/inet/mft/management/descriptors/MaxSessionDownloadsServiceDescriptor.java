package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {
    
    private int value;
    
    public static final int DEFAULT_VALUE = 1000;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };        

    public MaxSessionDownloadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionDownloadsServiceDescriptor() {
    }

    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, strings[0]);
        
        this.value = value;
    }

    @Override
    public String toString() {
        return strings[1];
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x29;
        
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 41;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
        }
        
        return new String(str).intern();
    }    
}
