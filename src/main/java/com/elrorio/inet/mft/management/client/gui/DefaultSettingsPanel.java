package com.elrorio.inet.mft.management.client.gui;

public class DefaultSettingsPanel extends ClassCellRenderer {

    private static final String NAME_KEY = xorDecode(toXorChars(""));

    public DefaultSettingsPanel() {
        super(NAME_KEY);
    }

    private static char[] toXorChars(final String target) {
        char[] result = target.toCharArray();

        if(result.length < 2){
            result[0] ^= 9;
        }

        return result;
    }

    private static String xorDecode(char[] encrypted) {
        char[] chars = encrypted;

        for (int i = 0, length = chars.length; i < length; i++) {
            char toXor = chars[i];
            int xor;

            switch (i % 5) {
                case 0:
                    xor = '9';
                    break;
                case 1:
                    xor = '7';
                    break;
                case 2:
                    xor = '#';
                    break;
                case 3:
                    xor = 'q';
                    break;
                default:
                    xor = '\t';
                    break;
            }

            chars[i] = (char) (toXor ^ xor);
        }

        return new String(chars).intern();
    }

}
