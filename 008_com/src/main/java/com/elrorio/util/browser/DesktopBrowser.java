package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser implements Browser {

    // Browser Implementation ---------------------------------------------------------------------
    
    public boolean isAvailable() {
        try {
            Class<?> desktopClass = Class.forName(strings[3]);
            
            boolean isSupported = (Boolean) MethodInvoker.invoke(desktopClass, strings[2]);
            if (!isSupported) {
                return false;
            }
            Object desktop = MethodInvoker.invoke(desktopClass, strings[0]);
            
            Class<?> actionClass = Class.forName(strings[4]);
            Object action = Enum.valueOf((Class<Enum>) actionClass, strings[1]);

            return (Boolean) MethodInvoker.invoke(desktop, strings[5], action);
        } catch (Exception exception) {
            return false;
        }
    }
    
    public void display(URL url) throws BrowserException {
        try {
            Class<?> desktopClass = Class.forName(strings[3]);

            Object desktop = MethodInvoker.invoke(desktopClass, strings[0]);

            MethodInvoker.invoke(desktop, strings[6], url.toURI());
        } catch (Exception exception) {
            throw new BrowserException(exception);
        }
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
            decodeToString(toXorChars("")),  // 3
            decodeToString(toXorChars("")),  // 4
            decodeToString(toXorChars("")),  // 5
            decodeToString(toXorChars("")),  // 6
    };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4F;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
