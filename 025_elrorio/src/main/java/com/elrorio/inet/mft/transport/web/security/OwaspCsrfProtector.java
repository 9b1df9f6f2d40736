package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.csrfguard.CsrfGuard;

/**
 * Utilizes OWASP CSRF Guard as a CSRF protector implementation.
 */
public class OwaspCsrfProtector implements CsrfProtector {
    private static final String[] strings;
    private static final String TOKEN_NAME_KEY;

    private static final String TOKEN_VALUE_KEY;

    private final Properties properties;

    static {
        final String[] values = new String[4];
        final int count = decode("", '\u001d', 59, values, 0);
        decode("", '\u001e', 92, values, count);
        strings = values;

        TOKEN_VALUE_KEY = strings[2];
        TOKEN_NAME_KEY = strings[0];
    }

    public OwaspCsrfProtector(Properties properties) {
        Parameters.assertNotNull(properties);

        this.properties = properties;
    }

    @Override
    public String tokenName() {
        final String propToken = properties.getProperty(strings[3]);

        return propToken != null && !propToken.isEmpty() ? propToken : CsrfGuard.getInstance().getTokenName();
    }

    @Override
    public String tokenValue(HttpServletRequest request, String path) {
        final String nameAttr = properties.getProperty(strings[1]);
        final HttpSession session = request.getSession(false);
        if (session != null && nameAttr != null && !nameAttr.isEmpty()) {
            String value = (String) session.getAttribute(nameAttr);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }

        final CsrfGuard guard = CsrfGuard.getInstance();
        guard.updateTokens(request);

        return guard.getTokenValue(request, path);
    }

    /**
     * Enables or disables CSRF protection for the raw path of the given URI.
     *
     * @param uri cannot be null.
     */
    @Override
    public void setProtectEnabled(String httpMethod, URI uri, boolean isEnabled) {
        final CsrfGuard guard = CsrfGuard.getInstance();

        final String pageUrl = uri.getRawPath();
        if (isEnabled) {
            if (guard.isProtectedPageAndMethod(pageUrl, httpMethod)) {
                return;
            }

            guard.getProtectedPages().add(pageUrl);
        } else {
            if (guard.isProtectedPageAndMethod(pageUrl, httpMethod)) {
                guard.getProtectedPages().remove(pageUrl);

                guard.getUnprotectedPages().add(pageUrl);
            }
        }
    }

    /**
     * Splits length-prefixed data into chunks, unmasks each one into {@code out}
     * starting at {@code index} and returns the next free index.
     */
    private static int decode(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            out[index++] = unmask(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String unmask(String chunk, int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
