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

public class DocumentViewerLoader implements ServletContextListener, HttpSessionListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {

        ServletContext context = sce.getServletContext();
        String mimeTypesFilePath = initParameterRequiredValue(context, strings[0]);
        try (InputStream mimeTypesInputStream = context.getResourceAsStream(mimeTypesFilePath)) {
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, new MimetypesFileTypeMap(mimeTypesInputStream));
        } catch (Exception e) {
            context.log(strings[1] + mimeTypesFilePath, e);
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, FileTypeMap.getDefaultFileTypeMap());
        }
        if (Parameters.flag() != null) {
            DocumentRegistry.setFlag("");
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(sce.getServletContext(), null);
    }

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.set(se.getSession(), new DocumentRegistry());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.clear(se.getSession());
    }

    private String initParameterRequiredValue(ServletContext context, String command) {
        String initParameter = context.getInitParameter(command);
        if (initParameter == null || initParameter.trim().isEmpty()) {
            throw new IllegalArgumentException(strings[2] + command);
        }

        return initParameter;
    }


    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] values = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '1';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            int key = 23;
            boolean check = chars.length > 1;
            while (true) {
                if (!check) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 15;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 37;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 95;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                    check = true;
                    continue;
                }
                if (chars.length <= pos) {
                    values[index++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                }
                check = false;
            }
        }
        strings = values;
    }
}
