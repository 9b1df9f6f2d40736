package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.AuthenticationException;
import com.elrorio.util.EventContext;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    private final Logger logger = Logger.getLogger(WebDavController.strings[2]);

    private static int[] flags;

    private static final int[] KEY_TABLE = {125, 10, 66, 4, 68, 40, 34};

    private static final String[] strings;

    // Resets the shared flags and decodes the encoded string table.
    static {
        setFlags(null);
        String[] decoded = new String[6];
        int count = 0;
        count = decodeAll("", '\u0015', 46, decoded, count);
        decodeAll("", '\u000e', 56, decoded, count);
        strings = decoded;
    }

    @Override
    protected void service(HttpServletRequest request,
                           HttpServletResponse response) throws ServletException, IOException {
        logHttpRequest(request);

        try {
            EventContext applicationContext =
                    WebTools.getWebAppContext(getServletContext()).getApplicationContext();
            applicationContext.post(WebDavRequest.fromHttpRequest(request, response));

        } catch (WebDavRequest.AuthenticationDataNotFoundException | AuthenticationException e) {
            sendUnauthorized(response);

        } catch (WebDavRequest.InvalidCredentialsException e) {
            sendAccessDenied(response, request.getLocale());

        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[4], t);
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        }
    }

    private void sendUnauthorized(HttpServletResponse response) throws IOException {
        response.setHeader(strings[5], strings[1]);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    private void sendAccessDenied(HttpServletResponse response, Locale locale) throws IOException {
        response.sendError(
                HttpServletResponse.SC_FORBIDDEN,
                new Resources(WebTools.loadDefaultResourceBundle(getServletContext(), locale)).getString(strings[0]));
    }

    private void logHttpRequest(HttpServletRequest request) {
        int[] currentFlags = getFlags();
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }

        String requestLineSuffix = System.getProperty(strings[3]);
        StringBuilder output = new StringBuilder(request.toString());

        Map<String, String[]> parametersMap = request.getParameterMap();
        for (Map.Entry<String, String[]> e : parametersMap.entrySet()) {
            if (currentFlags != null) {
                return;
            }
            String parameterName = e.getKey();
            for (String parameterValue : e.getValue()) {
                output.append(parameterName).append("").append(parameterValue).append(requestLineSuffix);
            }
        }

        logger.log(Level.FINER, output.toString());
    }

    public static void setFlags(int[] ints) {
        flags = ints;
    }

    public static int[] getFlags() {
        return flags;
    }

    // Splits the encoded text into length-prefixed chunks and decodes each one into the target array.
    private static int decodeAll(String encoded, int firstChunkLength, int key, String[] target, int count) {
        int chunkLength = firstChunkLength;
        int position = -1;
        do {
            position++;
            target[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
            }
        } while (position < encoded.length());
        return count;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ KEY_TABLE[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
