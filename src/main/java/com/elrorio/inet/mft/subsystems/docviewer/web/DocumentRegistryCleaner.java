package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {
    private static final String sessionAttributeName = decodeString(toXorChars(""));

    public void sessionCreated(HttpSessionEvent evt) {
    }

    public void sessionDestroyed(HttpSessionEvent evt) {
        HttpSession session = evt.getSession();
        Registry registry = (Registry) session.getAttribute(sessionAttributeName);
        if (registry != null) {
            session.removeAttribute(sessionAttributeName);
            registry.clear();
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char[] target = chars;
            int index = 0;
            target[index] = (char) (target[index] ^ 0x23);
        }

        return chars;
    }

    // Decodes an obfuscated literal by XOR-ing each char with a five-value key cycle
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;

            int key;

            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 35;
                    break;
            }

            target[index] = (char) (target[index] ^ key);
        }

        return (new String(chars)).intern();
    }

}
