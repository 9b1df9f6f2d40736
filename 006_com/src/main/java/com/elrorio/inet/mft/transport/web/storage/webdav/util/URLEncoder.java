package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Locale;

public class URLEncoder {

    private static boolean enabled;

    static {
        if (URLEncoder.isDisabled()) {
            URLEncoder.setEnabled(true);
        }
    }

    public URLEncoder() {
        boolean enabled = getEnabled();
        {
            safeCharacters = new BitSet(256);
            int i;

            for (i = 97; i <= 122; i++) {
                addSafeCharacter((char) i);
                if (!enabled) {
                    break;
                }

            }
            if (enabled) {
                for (i = 65; i <= 90; i++) {
                    addSafeCharacter((char) i);
                }
            }

            for (i = 48; i <= 57; i++) {
                addSafeCharacter((char) i);
                if (!enabled) {
                    break;
                }

            }
        }
    }

    public void addSafeCharacter(char c) {
        safeCharacters.set(c);
    }

    public String encode(String path) throws UnsupportedEncodingException {
        {
            StringBuffer rewrittenPath = new StringBuffer(path.length());
            boolean enabled = getEnabled();
            int i;
            for (i = 0; i < path.length(); i++) {
                if (!enabled) {
                    return path;
                }
                char c = path.charAt(i);
                if (safeCharacters.get(c)) {
                    rewrittenPath.append(c);
                    continue;
                }

                byte[] octets = Character.toString(c).getBytes(StandardCharsets.UTF_8);
                for (int j = 0; j < octets.length; j++) {
                    rewrittenPath.append('%');
                    String hex = Integer.toHexString(octets[j] & 0xFF);
                    rewrittenPath.append(hex.toUpperCase(Locale.ENGLISH));
                }
            }
            return rewrittenPath.toString();
        }
    }

    public static void setEnabled(boolean enabled) {
        URLEncoder.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !URLEncoder.getEnabled();
    }

    protected BitSet safeCharacters;
}
