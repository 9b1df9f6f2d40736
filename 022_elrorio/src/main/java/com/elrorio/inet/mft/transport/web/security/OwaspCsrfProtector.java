package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.csrfguard.CsrfGuard;

public class OwaspCsrfProtector
implements CsrfProtector {
    private static final String TOKEN_NAME_KEY;
    private static final String TOKEN_VALUE_KEY;
    private final Properties properties;
    private static final String[] stringTable;

    public OwaspCsrfProtector(Properties properties) {
        Parameters.assertNotNull(properties);
        this.properties = properties;
    }

    @Override
    public String tokenName() {
        String tokenName = this.properties.getProperty(stringTable[0]);
        if (tokenName == null || tokenName.isEmpty()) {
            tokenName = CsrfGuard.getInstance().getTokenName();
        }
        return tokenName;
    }

    @Override
    public String tokenValue(HttpServletRequest httpServletRequest, String uri) {
        String tokenValue;
        String attributeName = this.properties.getProperty(stringTable[1]);
        HttpSession session = httpServletRequest.getSession(false);
        if (session != null && attributeName != null && !attributeName.isEmpty() && (tokenValue = (String)session.getAttribute(attributeName)) != null && !tokenValue.isEmpty()) {
            return tokenValue;
        }
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        csrfGuard.updateTokens(httpServletRequest);
        return csrfGuard.getTokenValue(httpServletRequest, uri);
    }

    @Override
    public void setProtectEnabled(String method, URI uri, boolean enabled) {
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        String[] current = Principal.getCurrent();
        String rawPath = uri.getRawPath();
        if (enabled) {
            if (csrfGuard.isProtectedPageAndMethod(rawPath, method)) {
                return;
            }
            csrfGuard.getProtectedPages().add(rawPath);
            if (current == null) return;
        }
        if (!csrfGuard.isProtectedPageAndMethod(rawPath, method)) return;
        csrfGuard.getProtectedPages().remove(rawPath);
        csrfGuard.getUnprotectedPages().add(rawPath);
    }

    // Decodes the class's string table from two length-prefixed encoded parts
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 29;
        int position = -1;
        int key = 1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 29;
            position = -1;
            key = 106;
            secondPart = true;
        }
        stringTable = strings;
        TOKEN_VALUE_KEY = stringTable[3];
        TOKEN_NAME_KEY = stringTable[2];
    }
}
