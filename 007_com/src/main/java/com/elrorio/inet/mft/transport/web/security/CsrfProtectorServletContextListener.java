package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.ClassMarker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

@ClassMarker
public class CsrfProtectorServletContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        final ServletContext servletContext = event.getServletContext();
        final String configurationPath = initParameterRequiredValue(strings[2], servletContext);
        final Properties configuration = loadConfiguration(configurationPath, servletContext);

        final OwaspCsrfProtector protector = new OwaspCsrfProtector(configuration);
        CsrfProtector.ContextParameter.PROTECTOR.set(servletContext, protector);
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        CsrfProtector.ContextParameter.PROTECTOR.set(event.getServletContext(), null);
    }

    private Properties loadConfiguration(String configurationPath, ServletContext servletContext) {
        try (final InputStream inputStream = servletContext.getResourceAsStream(configurationPath)) {
            final Properties configuration = new Properties();
            configuration.load(inputStream);
            return configuration;
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0] + configurationPath, e);
        }
    }

    private String initParameterRequiredValue(String parameterName, ServletContext servletContext) {
        final String parameterValue = servletContext.getInitParameter(parameterName);
        if (parameterValue == null || parameterValue.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[1] + parameterName);
        }
        return parameterValue;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\"';
        int position = -1;
        final int key = 9;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int cipher;
                switch (index % 7) {
                    case 0:
                        cipher = 41;
                        break;
                    case 1:
                        cipher = 96;
                        break;
                    case 2:
                        cipher = 42;
                        break;
                    case 3:
                        cipher = 116;
                        break;
                    case 4:
                        cipher = 101;
                        break;
                    case 5:
                        cipher = 119;
                        break;
                    default:
                        cipher = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ cipher));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }

        strings = decoded;
    }
}
