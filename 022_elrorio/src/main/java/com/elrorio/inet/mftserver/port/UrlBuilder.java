package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServletRequest;

/**
 * Helper class to build URL.
 */
public class UrlBuilder {

    private static final String[] STRINGS;

    // Strings are stored encoded and decoded once at class initialization.
    static {
        String[] strings = new String[2];
        unpack("", '\u0005', 114, strings, 0);
        STRINGS = strings;
    }

    public static String buildRedirectUrl(WebConfiguration configuration, String path, HttpServletRequest request, boolean hstsEnabled) throws IOException {
        String queryString = request.getQueryString();
        return buildUrl(configuration, path, queryString, request, hstsEnabled);
    }

    public static String buildUrl(WebConfiguration configuration, String path, String queryString, HttpServletRequest request, boolean hstsEnabled) throws IOException {
        String protocol = hstsEnabled ? STRINGS[0] : STRINGS[1];
        String host = request.getServerName();
        int port = configuration.isIncludeServerPort() ? (hstsEnabled ? configuration.getHttpsPort() : configuration.getHttpPort()) : -1;

        try {
            return new URI(protocol, null, host, port, path, queryString, null).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Splits packed text into length-prefixed parts and decodes each part into the target array.
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String text, int key) {
        int[] masks = {84, 105, 32, 74, 65, 39, 99};
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
