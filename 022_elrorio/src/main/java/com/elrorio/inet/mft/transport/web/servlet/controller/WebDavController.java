package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves all WebDAV requests by handing them to {@link WebDavRequest}.
 */
public class WebDavController extends HttpServlet {

    private final Logger logger = Logger.getLogger(STRINGS[4]);

    private static boolean enabled;

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        setEnabled(true);
        int count = decodeStrings("", 17, strings, 0);
        decodeStrings("", 104, strings, count);
        STRINGS = strings;
    }

    private static int decodeStrings(String data, int mask, String[] strings, int count) {
        int chunkLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] ^= mask ^ key(index);
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static int key(int index) {
        switch (index % 7) {
            case 0:
                return 117;
            case 1:
                return 50;
            case 2:
                return 52;
            case 3:
                return 7;
            case 4:
                return 93;
            case 5:
                return 63;
            default:
                return 17;
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logHttpRequest(request);

        EventBus applicationContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebDavRequest davRequest = new WebDavRequest(applicationContext, request, response);

        if (emptyCredentials(davRequest)) {
            sendUnauthorized(response);
        } else {
            try {
                davRequest.fire();
            } catch (Throwable t) {
                logger.log(Level.WARNING, STRINGS[0], t);
                response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            }
        }
    }

    private boolean emptyCredentials(WebDavRequest request) {
        return request.getLogin() == null || request.getPassword() == null || request.getDomain() == null;
    }

    private void sendUnauthorized(HttpServletResponse response) throws IOException {
        response.setHeader(STRINGS[2], STRINGS[1]);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    private void logHttpRequest(HttpServletRequest request) {
        boolean disabled = isDisabled();
        if (!logger.isLoggable(java.util.logging.Level.FINER)) {
            return;
        }

        String crlf = System.getProperty(STRINGS[3]);
        StringBuilder logMessage = new StringBuilder(request.toString());
        for (Map.Entry<String, String[]> entry : (Set<Map.Entry<String, String[]>>) request.getParameterMap().entrySet()) {
            String headerName = entry.getKey();
            String[] headerValues = entry.getValue();
            if (disabled) return;
            for (String headerValue : headerValues) {
                logMessage
                        .append(headerName)
                        .append("")
                        .append(headerValue)
                        .append(crlf);
            }
        }

        logger.log(java.util.logging.Level.FINER, logMessage.toString());
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

}
