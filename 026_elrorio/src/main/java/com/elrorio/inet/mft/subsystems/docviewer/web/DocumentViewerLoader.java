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

    private static final String[] viewerMessages;

    // Decodes the message table: each chunk is prefixed by its length and every
    // character is XOR-ed with a fixed key and a position-dependent value.
    static {
        String str = "";
        int iter = "".length();
        int chunk = 24;
        int offset = -1;
        String[] data = new String[3];
        int m = 0;

        while (true) {
            char[] arr = str.substring(++offset, offset + chunk).toCharArray();
            int pos = 0;
            do {
                arr[pos] = (char) (arr[pos] ^ (58 ^ chunkKey(pos)));
                pos++;
            } while (pos < arr.length);

            data[m++] = new String(arr).intern();
            offset += chunk;
            if (offset < iter) {
                chunk = str.charAt(offset);
            } else {
                viewerMessages = data;
                break;
            }
        }
    }

    private static int chunkKey(int pos) {
        switch (pos % 7) {
            case 0: return 'a';
            case 1: return '_';
            case 2: return 'C';
            case 3: return '$';
            case 4: return 'e';
            case 5: return '7';
            default: return '*';
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        DocumentRegistry.getState();
        String mimeTypesPath = initParameterRequiredValue(servletContext, viewerMessages[1]);
        try (InputStream mimeTypesIS = servletContext.getResourceAsStream(mimeTypesPath)) {
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, new MimetypesFileTypeMap(mimeTypesIS));
        } catch (Exception e) {
            servletContext.log(viewerMessages[0] + mimeTypesPath, e);
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, FileTypeMap.getDefaultFileTypeMap());
        }
        if (Parameters.getState() == null) {
            DocumentRegistry.setState(new int[1]);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        ServletContext servletContext = sce.getServletContext();
        ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(servletContext, null);
    }

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        HttpSession session = event.getSession();
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.set(session, new DocumentRegistry());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        HttpSession session = event.getSession();
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.clear(session);
    }

    private String initParameterRequiredValue(ServletContext servletContext, String paramName) {
        String value = servletContext.getInitParameter(paramName);

        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(viewerMessages[2] + paramName);
        }

        return value;
    }

}
