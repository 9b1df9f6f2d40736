package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class DefaultClassCellRenderer extends ClassNameCellRenderer {
    private static final String rendererPrefix = decodeString(toXorChars(""));

    public DefaultClassCellRenderer() {
        super(rendererPrefix);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 52;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, key=0; i < (key=chars.length); i++) {
            switch(i % 5) {
            case 0:
                key = 83;
                break;
            case 1:
                key = 12;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 123;
                break;
            default:
                key = 52;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }    
}
