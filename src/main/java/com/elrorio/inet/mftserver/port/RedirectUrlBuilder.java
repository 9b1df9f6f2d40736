package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class RedirectUrlBuilder {

    private static final String[] schemes;

    static {
        String[] decoded = new String[2];
        decodeAll(decoded, 0, "", 4, 5);
        schemes = decoded;
    }

    // Splits a packed string into length-prefixed segments and decodes each one
    private static int decodeAll(String[] target, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length), seed);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // XORs each character with the seed and a rotating seven-value key
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 101;
            case 1:
                return 119;
            case 2:
                return 88;
            case 3:
                return 4;
            case 4:
                return 64;
            case 5:
                return 85;
            default:
                return 116;
        }
    }

    public static String buildUrl(WebConfiguration configuration, String path, HttpServletRequest request, boolean isSecure) throws IOException {
        return buildUrl(configuration, path, request.getQueryString(), request, isSecure);
    }

    public static String buildUrl(WebConfiguration configuration, String path, String query, HttpServletRequest request, boolean isSecure) throws IOException {
        String location;
        String scheme = (isSecure) ? schemes[1] : (schemes[0]);
        String host = request.getServerName();

        int port = -1;
        if (configuration.isIncludeServerPort()) {
            port = isSecure ? configuration.getHttpsPort() : configuration.getHttpPort();
        }
        try {
            URI newUri = new URI(scheme,
                    null,
                    host,
                    port,
                    path,
                    query,
                    null);
            location = newUri.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        return location;
    }

}
