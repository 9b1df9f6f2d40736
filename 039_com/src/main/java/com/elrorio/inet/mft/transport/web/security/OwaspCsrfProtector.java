package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.csrfguard.CsrfGuard;

public class OwaspCsrfProtector implements CsrfProtector {
    private static final String TOKEN_NAME_KEY;
    private static final String TOKEN_VALUE_KEY;

    private final Properties properties;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        int count = decode("", '\u001e', 88, strings, 0);
        decode("", '\u001d', 123, strings, count);
        STRINGS = strings;
        TOKEN_NAME_KEY = STRINGS[3];
        TOKEN_VALUE_KEY = STRINGS[1];
    }

    // Decodes the length-prefixed segments of data into target from index on; returns the next free index
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {43, 31, 45, 79, 111, 82, 33};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset++);
        }
    }

    public OwaspCsrfProtector(Properties properties) {
        Parameters.assertNotNull(properties);

        this.properties = properties;
    }

    @Override
    public String tokenName() {
        String tokenName = properties.getProperty(STRINGS[2]);
        return tokenName == null || tokenName.isEmpty() ? CsrfGuard.getInstance().getTokenName() : tokenName;
    }

    @Override
    public String tokenValue(HttpServletRequest request, String resource) {
        String tokenValueKey = properties.getProperty(STRINGS[0]);
        HttpSession session = request.getSession(false);
        if (session != null && tokenValueKey != null && !tokenValueKey.isEmpty()) {
            String tokenValue = (String) session.getAttribute(tokenValueKey);
            if (tokenValue != null && !tokenValue.isEmpty()) {
                return tokenValue;
            }
        }

        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        csrfGuard.updateTokens(request);
        return csrfGuard.getTokenValue(request, resource);
    }

    @Override
    public void setProtectEnabled(String method, URI uri, boolean enabled) {
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        String[] entries = Principal.getEntries();
        String requestURI = uri.getRawPath();
        if (enabled) {
            if (csrfGuard.isProtectedPageAndMethod(requestURI, method)) {
                return;
            }
            csrfGuard.getProtectedPages().add(requestURI);
            if (entries == null) {
                return;
            }
        }
        if (csrfGuard.isProtectedPageAndMethod(requestURI, method)) {
            csrfGuard.getProtectedPages().remove(requestURI);
            csrfGuard.getUnprotectedPages().add(requestURI);
        }
    }
}
