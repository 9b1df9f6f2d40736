package com.elrorio.inet;

public class DefaultException extends WrappedException {
    
    private static final long serialVersionUID = 4751091155634797096L;
    
    private static final String defaultMessage = decodeString(stringToChars(""));
    
    public DefaultException() {
        super(defaultMessage);
    }
    
    private static char[] stringToChars(String str) {
        char[] ac = str.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ '1');
        }
        return ac;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '\b');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\017');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '\023');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '\033');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '1');
            }
        }
        return new String(chars).intern();
    }
    
 }
