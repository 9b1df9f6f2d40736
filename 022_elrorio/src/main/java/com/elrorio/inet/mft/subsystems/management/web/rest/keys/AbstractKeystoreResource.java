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

    private static final String[] messages;

    // decodes the obfuscated string table: two packed strings of length-prefixed segments
    static {
        String[] decoded = new String[10];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\u001b';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), 92);
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        packed = "";
        packedLength = packed.length();
        segmentLength = '\u0003';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), 29);
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        messages = decoded;
        PUBLIC_KEY_FORMAT_VALUES = messages[1];
        PRIVATE_KEY_FORMAT_VALUES = messages[3];
        DEFAULT_CERTIFICATE_FORMAT = messages[7];
        CERTIFICATES_FORMAT_VALUES = messages[9];
        DEFAULT_PUBLIC_KEY_FORMAT = messages[4];
        CERTIFICATE_FORMAT_VALUES = messages[2];
        DEFAULT_CERTIFICATES_FORMAT = messages[8];
        DEFAULT_PRIVATE_KEY_FORMAT = messages[5];
    }

    public AbstractKeystoreResource(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        super(servletContext, httpServletRequest);
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    protected UriBuilder uriBuilder(UriInfo uriInfo) {

        List<String> uris = uriInfo.getMatchedURIs();
        UriBuilder uriBuilder = uriInfo.getBaseUriBuilder();

        if (uris.size() > 1) {
            uriBuilder = uriBuilder.path(uris.get(1));
        }

        return uriBuilder;
    }

    protected void logLoadingTslCertificates() {
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, messages[0]);
        }
    }

    @Override
    protected void logError(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[6], exception);
        }
    }
}
