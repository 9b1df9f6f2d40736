package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class UrlBuilder {

    private static final String[] schemes;

    public static String buildUrl(WebConfiguration configuration, String original, HttpServletRequest request, boolean secure) throws IOException {
        return buildUrl(configuration, original, request.getQueryString(), request, secure);
    }

    public static String buildUrl(WebConfiguration configuration, String original, String query, HttpServletRequest request, boolean secure) throws IOException {
        String uriScheme;
        if (secure) {
            uriScheme = schemes[0];
        } else {
            uriScheme = schemes[1];
        }
        String serverName;
        int serverPort;
        serverName = request.getServerName();
        if (configuration.isIncludeServerPort()) {
            if (secure) {
                serverPort = configuration.getHttpsPort();
            } else {
                serverPort = configuration.getHttpPort();
            }
        } else {
            serverPort = -1;
        }
        try {
            return new URI(uriScheme, null, serverName, serverPort, original, query, null).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static {
        String[] decl = new String[2];
        int pos = 0;
        String data = "";
        int len = data.length();
        // the first chunk is 5 characters long, every following length is stored right before its chunk
        int blockSize = 5;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + blockSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (25 ^ mask));
                index++;
            } while (index < chars.length);
            decl[pos++] = new String(chars).intern();
            if ((offset += blockSize) < len) {
                blockSize = data.charAt(offset);
                continue;
            }
            break;
        }
        schemes = decl;
    }
}
