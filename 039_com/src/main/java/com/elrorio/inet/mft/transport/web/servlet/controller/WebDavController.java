package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.FailoverTestResult;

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

    private final Logger logger = Logger.getLogger(WebDavController.strings[1]);
    private static boolean enabled;
    private static final String[] strings;

    // Decodes the obfuscated string table, stored in two encoded sources.
    static {
        String[] decoded = new String[6];
        int count = 0;
        setEnabled(true);
        String raw = "";
        int bound = "".length();
        int chunkLength = 14;
        int base = 40;
        int offset = -1;
        boolean secondSource = false;
        while (true) {
            char[] buffer = raw.substring(++offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 23;
                        break;
                }
                buffer[pos] = (char) (buffer[pos] ^ (base ^ key));
                pos++;
            } while (pos < buffer.length);
            decoded[count++] = new String(buffer).intern();
            if ((offset += chunkLength) < bound) {
                chunkLength = raw.charAt(offset);
                continue;
            }
            if (secondSource) {
                break;
            }
            raw = "";
            bound = "".length();
            chunkLength = 21;
            offset = -1;
            base = 54;
            secondSource = true;
        }
        strings = decoded;
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        logHttpRequest(request);
        try {
            WebTools.getWebAppContext(getServletContext()).getApplicationContext().post(WebDavRequest.fromHttpRequest(request, response));
        } catch (WebDavRequest.AuthenticationDataNotFoundException | FailoverTestResult e) {
            sendUnauthorized(response);
        } catch (WebDavRequest.InvalidCredentialsException e) {
            sendAccessDenied(response, request.getLocale());
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[3], e);
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        }
    }

    private void sendUnauthorized(HttpServletResponse response) throws IOException {
        response.setHeader(strings[5], strings[2]);
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    private void sendAccessDenied(HttpServletResponse response, Locale locale) throws IOException {
        response.sendError(HttpServletResponse.SC_FORBIDDEN, new Resources(WebTools.loadDefaultResourceBundle(getServletContext(), locale)).getString(strings[4]));
    }

    private void logHttpRequest(HttpServletRequest request) {
        boolean disabled = isDisabled();
        if (!logger.isLoggable(Level.FINER)) return;
        String separator = System.getProperty(strings[0]);
        StringBuilder builder = new StringBuilder(request.toString());
        Set<Map.Entry<String, String[]>> entrySet = request.getParameterMap().entrySet();
        for (Map.Entry<String, String[]> e : entrySet) {
            if (disabled) return;
            String key = e.getKey();
            String[] values = e.getValue();
            int valueCount = values.length;
            int index = 0;
            while (index < valueCount) {
                String s = values[index];
                builder.append(key).append("").append(s).append(separator);
                ++index;
                if (disabled) break;
            }
        }
        logger.log(Level.FINER, builder.toString());
    }

    public static void setEnabled(boolean enabled) {
        WebDavController.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
