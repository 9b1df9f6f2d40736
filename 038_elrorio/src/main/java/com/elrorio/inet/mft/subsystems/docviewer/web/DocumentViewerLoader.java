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
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <p>Listen and setup Document Web Client file state.</p>
 */
public class DocumentViewerLoader implements ServletContextListener, HttpSessionListener {

    public void contextInitialized(ServletContextEvent sce) {
        ServletContext context = sce.getServletContext();
        String resource = initParameterRequiredValue(context, decodedStrings[2]);
        try (InputStream in = context.getResourceAsStream(resource)) {
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, new MimetypesFileTypeMap(in));
        } catch (Exception e) {
            context.log(decodedStrings[0] + resource, e);
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, FileTypeMap.getDefaultFileTypeMap());
        }
        if (Parameters.mode() == 0) {
            DocumentRegistry.configure(new int[5]);
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        ServletContext context = sce.getServletContext();
        ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, null);
    }

    public void sessionCreated(HttpSessionEvent se) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.set(se.getSession(), new DocumentRegistry());
    }

    public void sessionDestroyed(HttpSessionEvent se) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.clear(se.getSession());
    }

    private String initParameterRequiredValue(final ServletContext context, final String parameter) {
        final String rResult = context.getInitParameter(parameter);
        if (rResult == null || rResult.trim().isEmpty()) {
            throw new IllegalArgumentException(decodedStrings[1] + parameter);
        }
        return rResult;
    }

    private static final String[] decodedStrings;

    // Decodes the string table; each chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 24;
        int i = -1;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 14;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (31 ^ key));
                j++;
            } while (j < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            if ((i += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(i);
        }
        decodedStrings = decoded;
    }
}
