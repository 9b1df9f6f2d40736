package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser implements Browser {

    private static final String[] strings;
    static {
        String[] strings1 = new String[7];
        strings1[0] = unmaskString(toKeyedChars(""));
        strings1[1] = unmaskString(toKeyedChars(""));
        strings1[2] = unmaskString(toKeyedChars(""));
        strings1[3] = unmaskString(toKeyedChars(""));
        strings1[4] = unmaskString(toKeyedChars(""));
        strings1[5] = unmaskString(toKeyedChars(""));
        strings1[6] = unmaskString(toKeyedChars(""));
        strings = strings1;
    }

    public boolean isAvailable() {
        try {
            Class<?> desktopClass;
            desktopClass = Class.forName(strings[0]);
            boolean supported = (Boolean)MethodInvoker.invoke(desktopClass, strings[5]);
            if (!supported) {
                return false;
            }
            Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
            Class<?> actionClass = Class.forName(strings[6]);
            Class<Enum> enumClass = (Class<Enum>)actionClass;
            Enum arg = Enum.valueOf(enumClass, strings[4]);
            return (Boolean)MethodInvoker.invoke(desktop, strings[3], arg);
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws BrowserException {
        try {
            Class<?> desktopClass;
            desktopClass = Class.forName(strings[0]);
            Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
            MethodInvoker.invoke(desktop, strings[2], url.toURI());
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }

    private static char[] toKeyedChars(String string) {
        char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '<';
        }
        return chars;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String unmaskString(char[] masked) {
        int index;
        int length;
        length = masked.length;
        char[] charArray = masked;
        index = 0;
        while (length > index) {
            int key;
            int keyValue;
            switch (index % 5) {
                case 0: {
                    key = 34;
                    break;
                }
                case 1: {
                    key = 25;
                    break;
                }
                case 2: {
                    key = 117;
                    break;
                }
                case 3: {
                    key = 118;
                    break;
                }
                default: {
                    key = 60;
                }
            }
            keyValue = key;
            char[] target = charArray;
            int position = index;
            target[position] = (char)(target[position] ^ keyValue);
            ++index;
        }
        String result = new String(charArray);
        return result.intern();
    }
}
