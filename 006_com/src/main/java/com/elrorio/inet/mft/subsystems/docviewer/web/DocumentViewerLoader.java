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

    private static final int[] XOR_TABLE = {56, 81, 36, 84, 104, 116, 99};

    private static final String[] STRINGS = new String[3];

    static {
        unpack("", 39, 93, STRINGS, 0);
    }

    // Strings are kept XOR-encoded as length-prefixed segments of one packed string
    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ XOR_TABLE[k % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index++);
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        String mimeMappings = initParameterRequiredValue(context, STRINGS[2]);
        try (InputStream input = context.getResourceAsStream(mimeMappings)) {
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, new MimetypesFileTypeMap(input));
        } catch (Exception e) {
            context.log(STRINGS[1] + mimeMappings, e);
            ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, FileTypeMap.getDefaultFileTypeMap());
        }
        if (Parameters.marker() == null) {
            DocumentRegistry.setMarker(new Parameters[1]);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        ServletContext context = event.getServletContext();
        ContextParameter.DOCUMENT_VIEWER_FILE_TYPE_MAP.set(context, null);
    }

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.set(event.getSession(), new DocumentRegistry());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        SessionParameter.DOCUMENT_VIEWER_FILE_REGISTRY.clear(event.getSession());
    }

    private String initParameterRequiredValue(ServletContext context, String initParamName) {
        String param = context.getInitParameter(initParamName);
        if (param == null || param.trim().isEmpty()) {
            throw new IllegalArgumentException(STRINGS[0] + initParamName);
        }
        return param;
    }
}
