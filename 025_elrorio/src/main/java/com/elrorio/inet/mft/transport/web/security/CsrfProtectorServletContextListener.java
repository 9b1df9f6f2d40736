package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.ApplicationMarker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

@ApplicationMarker
public class CsrfProtectorServletContextListener implements ServletContextListener {

    private static final String[] strings;

    static {
        final String[] values = new String[3];
        decode("", '\'', 73, values, 0);
        strings = values;
    }

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        final ServletContext context = servletContextEvent.getServletContext();
        final String rsrcUrl = initParameterRequiredValue(strings[2], context);
        OwaspCsrfProtector protector = new OwaspCsrfProtector(loadConfiguration(rsrcUrl, context));

        CsrfProtector.ContextParameter.PROTECTOR.set(context, protector);
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        final ServletContext context = servletContextEvent.getServletContext();

        CsrfProtector.ContextParameter.PROTECTOR.set(context, null);
    }

    private Properties loadConfiguration(String url, ServletContext context) {
        try {
            try (InputStream stream = context.getResourceAsStream(url)) {
                Properties properties = new Properties();

                properties.load(stream);

                return properties;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1] + url, e);
        }
    }

    private String initParameterRequiredValue(String name, ServletContext context) {
        final String value = context.getInitParameter(name);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[0] + name);
        }

        return value;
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
                    mask = 15;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
