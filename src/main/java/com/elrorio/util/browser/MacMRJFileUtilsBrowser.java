package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser implements Browser {

    private static final String[] strings;

    static {
        String[] values = new String[4];

        values[0] = unmaskString(toKeyedChars(""));
        values[1] = unmaskString(toKeyedChars(""));
        values[2] = unmaskString(toKeyedChars(""));
        values[3] = unmaskString(toKeyedChars(""));
        strings = values;
    }

    public boolean isAvailable() {
        if (!System.getProperty(strings[1]).startsWith(strings[2])) {
            return false;
        } else {
            try {
                Class.forName(strings[0]);
                return true;
            } catch (Exception exception) {
                return false;
            }
        }
    }

    public void display(URL url) throws Browser.BrowserException {
        try {
            Class fileUtilsClass = Class.forName(strings[0]);

            MethodInvoker.invoke(fileUtilsClass, strings[3], new Class[]{String.class}, new Object[]{url.toString()});
        } catch (Exception exception) {
            throw new Browser.BrowserException(exception);
        }
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 32);
        }

        return chars;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String unmaskString(char[] chars) {
        char[] masked = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 32;
            }

            char keyChar = (char) key;

            masked[index] = (char) (masked[index] ^ keyChar);
        }

        String result = new String(masked);

        return result.intern();
    }

}
