package com.elrorio.inet;

public class IntMessage extends Message2 {
    
    public final int value;
    private static final String strings = decodeString(stringToChars(""));
    
    public IntMessage(int value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return strings + value + '}';
    }
    
    private static char[] stringToChars(String str) {
        char[] ac = str.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ 'k');
        }
        return ac;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\027');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\033');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '1');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'D');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'k');
            }
        }
        return new String(chars).intern();
    }
    
 }
