package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotAuthenticatedException;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    private static final String[] stringArray;
    private static String sharedState;
    private final Logger logger = Logger.getLogger(stringArray[5]);

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logHttpRequest(request);
        try {
            EventContext eventContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
            eventContext.post(WebDavRequest.fromHttpRequest(request, response));
        } catch (WebDavRequest.AuthenticationDataNotFoundException | NotAuthenticatedException e) {
            sendUnauthorized(response);
        } catch (WebDavRequest.InvalidCredentialsException e) {
            sendAccessDenied(response, request.getLocale());
        } catch (Throwable e) {
            logger.log(Level.WARNING, stringArray[3], e);
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        }
    }

    private void sendUnauthorized(HttpServletResponse response) throws IOException {
        response.setHeader(stringArray[0], stringArray[1]);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    private void sendAccessDenied(HttpServletResponse response, Locale locale) throws IOException {
        Resources resources = new Resources(
            WebTools.loadDefaultResourceBundle(getServletContext(), locale)
        );
        response.sendError(HttpServletResponse.SC_FORBIDDEN, resources.getString(stringArray[4]));
    }

    private void logHttpRequest(HttpServletRequest request) {
        String str = getSharedState();
        if (logger.isLoggable(Level.FINER)) {
            String eol = System.getProperty(stringArray[2]);
            StringBuilder logBuilder = new StringBuilder(request.toString());
            for (Map.Entry<String, String[]> param : (Set<Map.Entry<String, String[]>>) request.getParameterMap().entrySet()) {
                String paramName = param.getKey();
                String[] paramValues = param.getValue();
                if (str == null) {
                    return;
                }
                for (String value : paramValues) {
                    logBuilder.append(paramName)
                      .append("")
                      .append(value)
                      .append(eol);
                }
            }
            logger.log(Level.FINER, logBuilder.toString());
        }
    }

    // Decodes the class's string table from two blocks of length-prefixed, XOR-masked segments.
    static {
        String[] pool = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setSharedState("");
        char partLength = '\u0010';
        int pos = -1;
        int seed = 53;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '\u0015';
            pos = -1;
            seed = 32;
        }
        stringArray = pool;
    }

    public static void setSharedState(String sharedState) {
        WebDavController.sharedState = sharedState;
    }

    public static String getSharedState() {
        return sharedState;
    }
}
