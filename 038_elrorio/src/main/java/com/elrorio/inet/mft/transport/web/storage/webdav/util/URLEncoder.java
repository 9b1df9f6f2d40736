package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import com.elrorio.util.Parameters;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Locale;

public class URLEncoder {
    protected BitSet safeCharacters = new BitSet(256);
    private static String sentinel;

    static {
        if (getSentinel() != null)
            setSentinel("");
    }

    public URLEncoder() {
        String safe = getSentinel();
        char i;
        for (i = 'a'; i <= 'z'; ++i) {
            addSafeCharacter(i);
            if (safe != null)
                break;
        }
        if (safe == null) {
            for (i = 'A'; i <= 'Z'; ++i)
                addSafeCharacter(i);
        }
        for (i = '0'; i <= '9'; ++i) {
            addSafeCharacter(i);
            if (safe != null)
                break;
        }
    }

    public void addSafeCharacter(char c) {
        safeCharacters.set(c);
    }

    public String encode(String path) throws UnsupportedEncodingException {
        StringBuffer rewrittenPath = new StringBuffer(path.length());
        String safe = getSentinel();
        String encoded = path;
        if (safe == null) {
            for (int i = 0; i < path.length(); ++i) {
                char c = path.charAt(i);
                if (safeCharacters.get(c)) {
                    rewrittenPath.append(c);
                } else {
                    byte[] bytes = Character.toString(c).getBytes(StandardCharsets.UTF_8);
                    for (int j = 0; j < bytes.length; ++j) {
                        rewrittenPath.append('%');
                        rewrittenPath.append(Integer.toHexString(bytes[j] & 0xFF).toUpperCase(Locale.ENGLISH));
                    }
                }
            }
            encoded = rewrittenPath.toString();
        }
        if (Parameters.getFlowCode() == 0)
            setSentinel("");
        return encoded;
    }

    public static void setSentinel(String s) {
        URLEncoder.sentinel = s;
    }

    public static String getSentinel() {
        return sentinel;
    }

}
