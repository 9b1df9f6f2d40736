package com.elrorio.inet.mft.subsystems.management.web.rest.keys;

import com.elrorio.inet.mft.subsystems.management.web.rest.AbstractResource;

import java.util.List;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

public abstract class AbstractKeystoreResource extends AbstractResource {
    protected static final String PUBLIC_KEY_FORMAT_VALUES;
    protected static final String DEFAULT_PUBLIC_KEY_FORMAT;
    protected static final String PRIVATE_KEY_FORMAT_VALUES;
    protected static final String DEFAULT_PRIVATE_KEY_FORMAT;
    protected static final String CERTIFICATE_FORMAT_VALUES;
    protected static final String DEFAULT_CERTIFICATE_FORMAT;
    protected static final String CERTIFICATES_FORMAT_VALUES;
    protected static final String DEFAULT_CERTIFICATES_FORMAT;
    private static final String[] KEYSTORE_STRINGS;

    // Decodes the obfuscated string table and the format constants taken from it.
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        outer:
        while (true) {
            int key = 114;
            position++;
            String part = data.substring(position, position + partLength);
            int phase = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean decoded = length > 1;
                while (true) {
                    if (decoded) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    strings[count++] = value;
                                    if ((position += partLength) < dataLength) {
                                        partLength = data.charAt(position);
                                        break;
                                    }
                                    KEYSTORE_STRINGS = strings;
                                    DEFAULT_PUBLIC_KEY_FORMAT = KEYSTORE_STRINGS[9];
                                    CERTIFICATES_FORMAT_VALUES = KEYSTORE_STRINGS[1];
                                    PRIVATE_KEY_FORMAT_VALUES = KEYSTORE_STRINGS[8];
                                    DEFAULT_PRIVATE_KEY_FORMAT = KEYSTORE_STRINGS[7];
                                    DEFAULT_CERTIFICATES_FORMAT = KEYSTORE_STRINGS[0];
                                    CERTIFICATE_FORMAT_VALUES = KEYSTORE_STRINGS[6];
                                    PUBLIC_KEY_FORMAT_VALUES = KEYSTORE_STRINGS[2];
                                    DEFAULT_CERTIFICATE_FORMAT = KEYSTORE_STRINGS[3];
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((position += partLength) < dataLength) {
                                        partLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    partLength = '\u0014';
                                    position = -1;
                                    break;
                            }
                            key = 50;
                            position++;
                            part = data.substring(position, position + partLength);
                            phase = 0;
                            break;
                        }
                        decoded = false;
                        continue;
                    }
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 119;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 117;
                                break;
                            case 4:
                                mask = 120;
                                break;
                            case 5:
                                mask = 50;
                                break;
                            default:
                                mask = 76;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            decoded = true;
                            break;
                        }
                        charIndex = key;
                    }
                }
            }
        }
    }

    public AbstractKeystoreResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    protected UriBuilder uriBuilder(UriInfo uriInfo) {
        List<String> matchedURIs = uriInfo.getMatchedURIs();
        UriBuilder baseUriBuilder = uriInfo.getBaseUriBuilder();
        return matchedURIs.size() > 1 ? baseUriBuilder.path(matchedURIs.get(1)) : baseUriBuilder;
    }

    protected void logLoadingTslCertificates() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, KEYSTORE_STRINGS[4]);
        }
    }

    @Override
    protected void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, KEYSTORE_STRINGS[5], throwable);
        }
    }
}
