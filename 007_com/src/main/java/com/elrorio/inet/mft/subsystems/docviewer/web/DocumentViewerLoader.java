package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.util.Parameters;

import java.io.InputStream;

import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class DocumentViewerLoader implements ServletContextListener, HttpSessionListener {
    private static final String[] messages;
    static {
        // Decodes the obfuscated message table.
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 24;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        messages = strings;
    }

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        ServletContext servletContext = servletContextEvent.getServletContext();
        DocumentRegistry.getFlags();
        String fileTypeMapInitParam = initParameterRequiredValue(servletContext, messages[2]);
        
        try (InputStream inputStream = servletContext.getResourceAsStream(fileTypeMapInitParam)) {
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, new MimetypesFileTypeMap(inputStream));
        } catch (Exception e) {
            servletContext.log(messages[0] + fileTypeMapInitParam, e);
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, FileTypeMap.getDefaultFileTypeMap());
        }

        if (!Parameters.isFlagSet()) {
            DocumentRegistry.setFlags(new String[4]);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        ServletContext servletContext = servletContextEvent.getServletContext();

        ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, null);
    }

    @Override
    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
        HttpSession session = httpSessionEvent.getSession();

        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.set(session, new DocumentRegistry());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        HttpSession session = httpSessionEvent.getSession();

        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.clear(session);
    }

    private String initParameterRequiredValue(ServletContext servletContext, String name) {
        String value = servletContext.getInitParameter(name);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(messages[1] + name);
        }
        return value;
    }
}
