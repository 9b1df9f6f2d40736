package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser implements Browser {
    
    // Browser Implementation ---------------------------------------------------------------------
    
    public boolean isAvailable() {

        if (!System.getProperty(strings[2]).startsWith(strings[3])) {
            return false;
        }

        try {
            Class.forName(strings[0]);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
    
    public void display(URL url) throws Browser.BrowserException {
        try {
            Class<?> clazz = Class.forName(strings[0]);
            MethodInvoker.invoke(
                clazz, strings[1], new Class[] { String.class },
                new Object[] { url.toString() }
            );
        } catch (Exception exception) {
            throw new Browser.BrowserException(exception);
        }
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
            decodeToString(toXorChars("")),  // 3
    };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1C;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
