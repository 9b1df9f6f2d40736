package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class ServerUrlBuilder {
    private static final String[] stringTable;

    static {
        // Decodes the string table: each chunk is prefixed by its length
        String[] strings = new String[2];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 99;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (48 ^ key));
            }
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else {
                break;
            }
        }
        stringTable = strings;
    }

    public static String buildUrl(WebConfiguration configuration, String path, HttpServletRequest request, boolean isSsl) throws IOException {
        String query = request.getQueryString();
        return buildUrlWithQuery(configuration, path, query, request, isSsl);
    }

    public static String buildUrlWithQuery(WebConfiguration configuration, String path, String query, HttpServletRequest request, boolean isSsl) throws IOException {
        String scheme = isSsl ? stringTable[0] : stringTable[1];
        String host = request.getServerName();
        int port = configuration.isIncludeServerPort() ? (isSsl ? configuration.getHttpsPort() : configuration.getHttpPort()) : -1;
        try {
            URI uri = new URI(scheme, null, host, port, path, query, null);
            return uri.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
