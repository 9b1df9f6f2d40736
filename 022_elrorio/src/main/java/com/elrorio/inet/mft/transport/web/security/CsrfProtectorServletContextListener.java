package com.elrorio.inet.mft.transport.web.security;

import com.elrorio.util.ApplicationMarker;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

@ApplicationMarker
public class CsrfProtectorServletContextListener
implements ServletContextListener {
    private static final String[] stringTable;

    public void contextInitialized(ServletContextEvent servletContextEvent) {
        ServletContext servletContext = servletContextEvent.getServletContext();
        String string = this.initParameterRequiredValue(stringTable[0], servletContext);
        Properties properties = this.loadConfiguration(string, servletContext);
        OwaspCsrfProtector csrfProtector = new OwaspCsrfProtector(properties);
        CsrfProtector.ContextParameter.PROTECTOR.set(servletContext, csrfProtector);
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        CsrfProtector.ContextParameter.PROTECTOR.set(servletContextEvent.getServletContext(), null);
    }

    private Properties loadConfiguration(String resource, ServletContext servletContext) {
        String[] current = Principal.getCurrent();
        try {
            InputStream inputStream = servletContext.getResourceAsStream(resource);
            Throwable throwable = null;
            try {
                Properties properties = new Properties();
                properties.load(inputStream);
                return properties;
            }
            catch (Throwable error) {
                throwable = error;
                throw error;
            }
            finally {
                if (inputStream != null) {
                    if (throwable != null) {
                        try {
                            inputStream.close();
                        }
                        catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                            if (current != null) {
                                inputStream.close();
                            }
                        }
                    } else {
                        inputStream.close();
                    }
                }
            }
        }
        catch (Exception e) {
            throw new IllegalArgumentException(stringTable[2] + resource, e);
        }
    }

    private String initParameterRequiredValue(String parameter, ServletContext servletContext) {
        String s = servletContext.getInitParameter(parameter);
        if (s == null || s.trim().isEmpty()) {
            throw new IllegalArgumentException(stringTable[1] + parameter);
        }
        return s;
    }

    // Decodes the class's string table from a length-prefixed encoded string
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 22;
        int position = -1;
        int key = 98;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        stringTable = strings;
    }
}
