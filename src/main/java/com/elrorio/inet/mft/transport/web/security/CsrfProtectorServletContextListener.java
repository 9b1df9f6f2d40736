package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.Marker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 *  CsrfProtectorServletContextListener loads the CSRFProtector properties.
 */
@Marker
public class CsrfProtectorServletContextListener implements ServletContextListener {

    private static final String[] STRINGS;

    // Decodes the string table from length-prefixed segments.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\'';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (88 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * Creates the protector from the configuration named by the init parameter and stores it in the servlet context.
     */
    public void contextInitialized(final ServletContextEvent event) {
        final ServletContext servletContext = event.getServletContext();
        final String configurationFilename = initParameterRequiredValue(
                STRINGS[2], servletContext);
        final OwaspCsrfProtector protector = new OwaspCsrfProtector(
                loadConfiguration(configurationFilename, servletContext));
        CsrfProtector.ContextParameter.PROTECTOR.set(servletContext, protector);
    }

    /**
     * Clears the stored protector instance.
     */
    public void contextDestroyed(final ServletContextEvent contextDestroyedEvent) {
        CsrfProtector.ContextParameter.PROTECTOR.set(contextDestroyedEvent.getServletContext(), null);
    }

    /**
     * Load the configuration properties file configuration file.
     * @param configurationFilename The resource path of the configuration file.
     * @param servletContext The servlet's context.
     * @return Properties instance.
     */
    private Properties loadConfiguration(final String configurationFilename,
                                         final ServletContext servletContext) {
        try (final InputStream configurationStream =
             servletContext.getResourceAsStream(configurationFilename)) {
            final Properties properties = new Properties();
            properties.load(configurationStream);
            return properties;
        } catch (final Exception ioException) {
            throw new IllegalArgumentException(
                    STRINGS[1] + configurationFilename, ioException);
        }
    }

    /**
     * Returns the value of the given init parameter, which must not be blank.
     * @param initParamKey The init parameter name.
     * @param servletContext The servlet's context.
     * @return The value of the init parameter.
     */
    private String initParameterRequiredValue(final String initParamKey,
                                       final ServletContext servletContext) {
        final String initParamValue = servletContext.getInitParameter(initParamKey);
        if (null == initParamValue || initParamValue.trim().isEmpty()) {
            throw new IllegalArgumentException(
                STRINGS[0] + initParamKey);
        }
        return initParamValue;
    }

}
