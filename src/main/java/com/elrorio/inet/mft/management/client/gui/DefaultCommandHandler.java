package com.elrorio.inet.mft.management.client.gui;

class DefaultCommandHandler extends ClassNameCellRenderer {

    private static final String TITLE = decodeString(
            decodeChars(""));

    public DefaultCommandHandler() {
        super(TITLE);
    }

    private static char[] decodeChars(String string) {
        char[] stringChars = string.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 95;
        }
        return stringChars;
    }

    private static String decodeString(char[] stringChars) {
        for (int i = 0, j = stringChars.length; i < j; ++i) {
            char ch = stringChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 95;
            }
            stringChars[i] = (char) (ch ^ key);
        }
        return new String(stringChars).intern();
    }

}
