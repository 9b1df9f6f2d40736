package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {

    private static final String sessionKey = decode(prepare(""));

    public void sessionCreated(HttpSessionEvent se) {
    }

    public void sessionDestroyed(HttpSessionEvent se) {
        HttpSession s = se.getSession();
        Registry docs = (Registry) s.getAttribute(sessionKey);

        if (docs != null) {
            s.removeAttribute(sessionKey);
            docs.clear();
        }
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1f;
        }
        return cs;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 31;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }

}
