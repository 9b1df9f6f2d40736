package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public class PublicClassCellRenderer extends ClassNameCellRenderer {
    private static final String strings = decodeString(toXorChars(""));

    public PublicClassCellRenderer() {
        super(strings);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, key=0; i < (key=chars.length); i++) {
            switch(i % 5) {
            case 0:
                key = 40;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 72;
                break;
            default:
                key = 7;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }    
}
