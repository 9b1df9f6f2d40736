package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.SourceMarker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Servlet listener for obtaining and initializing csrf protector.
 */
@SourceMarker
public class CsrfProtectorServletContextListener implements ServletContextListener {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        decode("", '\'', 74, strings, 0);
        STRINGS = strings;
    }

    // Decodes the length-prefixed segments of data into target from index on; returns the next free index
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {62, 48, 71, 6, 125, 22, 25};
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

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        String configFileName = initParameterRequiredValue(STRINGS[2], servletContext);

        OwaspCsrfProtector protector = new OwaspCsrfProtector(loadConfiguration(configFileName, servletContext));

        CsrfProtector.ContextParameter.PROTECTOR.set(servletContext, protector);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        CsrfProtector.ContextParameter.PROTECTOR.set(sce.getServletContext(), null);
    }

    private Properties loadConfiguration(String configFileName, ServletContext servletContext) {
        try (InputStream inputStream = servletContext.getResourceAsStream(configFileName)) {
            Properties configuration = new Properties();
            configuration.load(inputStream);

            return configuration;
        } catch (Exception e) {
            throw new IllegalArgumentException(STRINGS[1] + configFileName, e);
        }
    }

    private String initParameterRequiredValue(String initParameterName, ServletContext servletContext) {
        String initParameterValue = servletContext.getInitParameter(initParameterName);
        if (initParameterValue == null || initParameterValue.trim().isEmpty()) {
            throw new IllegalArgumentException(STRINGS[0] + initParameterName);
        }

        return initParameterValue;
    }
}
