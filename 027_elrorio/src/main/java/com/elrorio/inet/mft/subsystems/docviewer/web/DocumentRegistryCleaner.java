package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {
    private static final String registryKey = decodeChars(toXorChars(""));

    public void sessionCreated(HttpSessionEvent se) {
    }

    public void sessionDestroyed(HttpSessionEvent se) {
        HttpSession session = se.getSession();
        Registry registry = (Registry) session.getAttribute(registryKey);
        if (registry != null) {
            session.removeAttribute(registryKey);
            registry.clear();
        }
    }


    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char chars[]) {
        for (int i = 0, n = chars.length; n > i; i++) {
            char letter = chars[i];
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 57;
                    break;

                case 1:
                    offset = 2;
                    break;

                case 2:
                    offset = 42;
                    break;

                case 3:
                    offset = 6;
                    break;

                default:
                    offset = 1;
                    break;
            }
            chars[i] = (char) (letter ^ offset);
        }

        String result = new String(chars).intern();
        return result;
    }
}
