package com.elrorio.inet.mft.subsystems.docviewer.web;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentRegistryCleaner implements HttpSessionListener {

    // XOR key for decoding the string constants
    private static final int[] constants = {39, 26, 10, 126, 57};

    static private final String registryKey = decode(toChars(""));

    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
        // do nothing
    }

    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        HttpSession session = httpSessionEvent.getSession();
        Registry registry = (Registry) session.getAttribute(registryKey);
        if (registry != null) {
            session.removeAttribute(registryKey);
            registry.clear();
        }
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 57;
        }
        return cs;
    }

    private static String decode(char[] data) {
        int limit = data.length;
        for(int i = 0; i < limit; ++i) {
            data[i] ^= constants[i % 5];
        }
        return new String(data).intern();
    }
}
