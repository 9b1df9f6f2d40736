package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.csrfguard.CsrfGuard;

public class OwaspCsrfProtector implements CsrfProtector {

    private final Properties properties;
    private final Logger logger;

    private static final String TOKEN_NAME_KEY;
    private static final String TOKEN_VALUE_KEY;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001e';
        int offset = -1;
        int seed = 31;
        boolean secondPart = false;
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u001d';
            offset = -1;
            seed = 34;
            secondPart = true;
        }
        strings = decoded;
        TOKEN_VALUE_KEY = strings[0];
        TOKEN_NAME_KEY = strings[3];
    }

    public OwaspCsrfProtector(Properties properties) {
        Parameters.assertNotNull(properties);

        this.properties = properties;
        this.logger = Logger.getLogger(strings[2]);
    }

    @Override
    public String tokenName() {
        String tokenName = properties.getProperty(strings[4]);
        if(tokenName != null && !tokenName.isEmpty()) {
            return tokenName;
        }

        return CsrfGuard.getInstance().getTokenName();
    }

    @Override
    public String tokenValue(HttpServletRequest request, String uri) {
        String tokenValue = null;

        HttpSession httpSession = request.getSession(false);
        String attributeName = properties.getProperty(strings[5]);
        try {
            if(httpSession != null && attributeName != null && !attributeName.isEmpty()) {
                tokenValue = (String) httpSession.getAttribute(attributeName);
            }

            if(tokenValue == null || tokenValue.isEmpty()) {
                CsrfGuard csrfGuard = CsrfGuard.getInstance();
                csrfGuard.updateTokens(request);
                tokenValue = csrfGuard.getTokenValue(request, uri);
            }
        } catch (IllegalStateException e) {
            logError(strings[1], e);
            return null;
        }

        return tokenValue;
    }

    @Override
    public void setProtectEnabled(String method, URI uri, boolean state) {
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        String requestURI = uri.getRawPath();
        if(state) {
            if(!csrfGuard.isProtectedPageAndMethod(requestURI, method)) {
                csrfGuard.getProtectedPages().add(requestURI);
            }
        } else if(csrfGuard.isProtectedPageAndMethod(requestURI, method)) {
            csrfGuard.getProtectedPages().remove(requestURI);
            csrfGuard.getUnprotectedPages().add(requestURI);
        }
    }

    private void logError(String message, Throwable th) {
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, message, th);
        }
    }
}
