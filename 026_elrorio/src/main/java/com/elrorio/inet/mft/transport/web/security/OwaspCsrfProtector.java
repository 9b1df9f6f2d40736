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

    private static final String TOKEN_NAME_KEY  ;

    private static final String TOKEN_VALUE_KEY ;


    private final Properties properties;

    private final Logger logger;

    private static final String[] decodedStrings;

    static {
        // Decodes the string table: each block is a run of length-prefixed segments XORed with its own key
        String[] strings = new String[6];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u001e', '\u001e'};
        int[] keys = {116, 87};
        int[] mask = {4, 61, 11, 24, 49, 66, 103};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int segmentLength = firstLengths[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
        }
        decodedStrings = strings;
        TOKEN_NAME_KEY  = decodedStrings[1] ;
        TOKEN_VALUE_KEY = decodedStrings[0];
    }

    public OwaspCsrfProtector(Properties properties) {
        Parameters.assertNotNull(properties);
        this.properties = properties;
        logger = Logger.getLogger(decodedStrings[2]);
    }

    @Override
    public String tokenName() {
        String tokenName = properties.getProperty(decodedStrings[5]);
        return tokenName != null && !tokenName.isEmpty() ? tokenName : CsrfGuard.getInstance().getTokenName();
    }

    @Override
    public String tokenValue(HttpServletRequest request, String path) {
        HttpSession session = request.getSession(false);
        String key = properties.getProperty(decodedStrings[3]);
        try {
            if (session != null && key != null && !key.isEmpty()) {
                String existingValue = (String) session.getAttribute(key);
                if (existingValue != null && !existingValue.isEmpty()) {
                    return existingValue;
                }
            }
            CsrfGuard csrfGuard = CsrfGuard.getInstance();
            csrfGuard.updateTokens(request);
            return csrfGuard.getTokenValue(request, path);
        } catch (IllegalStateException ex) {
            logError(decodedStrings[4], ex);
            return null;
        }
    }

    @Override
    public void setProtectEnabled(String contextPath, URI relativePathUri, boolean enabled) {
        CsrfGuard csrfGuard = CsrfGuard.getInstance();
        String defaultValue = Principal.getDefaultValue();
        String relativePath = relativePathUri.getRawPath();
        if (enabled) {
            if (csrfGuard.isProtectedPageAndMethod(relativePath, contextPath)) return;
            csrfGuard.getProtectedPages().add(relativePath);
            if (defaultValue != null) {
                return;
            }
        }
        if(!csrfGuard.isProtectedPageAndMethod(relativePath, contextPath)) return;
        csrfGuard.getProtectedPages().remove(relativePath);
        csrfGuard.getUnprotectedPages().add(relativePath);
    }

    private void logError(String message, Throwable error) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, message, error);
        }
    }
}
