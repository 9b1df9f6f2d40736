package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.net.URI;

public class UriBuilder2 {

    private static String baseUrl;

    private static final String uriFormat;

    static {
        setBaseUrl("");
        uriFormat = decode("", 9);
    }


    public static void setBaseUrl(String baseUrl) {
        UriBuilder2.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("UnusedDeclaration")
    private UriBuilder2() {
    }

    public static URI buildUri(UriParts parts) {
        return URI.create(String.format(uriFormat, WebTools.encodeUri(parts.host), WebTools.encodeUri(parts.uri))).normalize();

    }

    @SuppressWarnings("UnusedDeclaration")
    public static URI buildUri(String host, String uri) {
        return buildUri(new UriParts(host, uri));
    }

    // Decodes an obfuscated string constant; the first character is always processed.
    private static String decode(final String encoded, final int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 15;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
