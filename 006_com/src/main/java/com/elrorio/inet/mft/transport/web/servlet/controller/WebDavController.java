package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.AuthenticationRequiredException;
import com.elrorio.util.CharTranslator;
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

    private final Logger logger = Logger.getLogger(s[2]);
    private static int counter = 0;

    protected void service(
            final HttpServletRequest httpServletRequest,
            final HttpServletResponse response
    )
            throws ServletException, IOException {

        logHttpRequest(httpServletRequest);

        try {
            final EventContext applicationContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
            final WebDavRequest request = WebDavRequest.fromHttpRequest(httpServletRequest, response);
            applicationContext.post(request);

        } catch (WebDavRequest.AuthenticationDataNotFoundException | AuthenticationRequiredException unauthorized) {
            sendUnauthorized(response);

        } catch (WebDavRequest.InvalidCredentialsException accessDenied) {
            sendAccessDenied(response, httpServletRequest.getLocale());

        } catch (Throwable t) {
            logger.log(Level.WARNING, s[1], t);
            response.sendError(503);
        }
    }

    private void sendUnauthorized(final HttpServletResponse response) throws IOException {
        response.setHeader(s[0], s[3]);
        response.sendError(401);
    }

    private void sendAccessDenied(final HttpServletResponse response, final Locale locale) throws IOException {
        response.sendError(403,
                new Resources(WebTools.loadDefaultResourceBundle(getServletContext(), locale)).getString(s[5]));
    }

    private void logHttpRequest(final HttpServletRequest httpServletRequest) {
        int p = markerOffset();
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        final String s = System.getProperty(WebDavController.s[4]);
        final StringBuilder b = new StringBuilder(httpServletRequest.toString());
        for (final Map.Entry<String, String[]> e : httpServletRequest.getParameterMap().entrySet()) {
            final String n = e.getKey();
            final String[] vs = e.getValue();
            if (p == 0) {
                return;
            }
            for (final String v : vs) {
                b.append(n).append("")
                        .append(v).append(s);
            }
        }
        logger.log(Level.FINER, CharTranslator.normalizeWhitespace(b.toString()));
    }

    public static void setCounter(int counter) {
        WebDavController.counter = counter;
    }

    public static int getCounter() {
        return counter;
    }

    public static int markerOffset() {
        return getCounter() == 0 ? 37 : 0;
    }

    private static final String s[];
    // decodes the class's string table, which is stored in two encoded parts
    static {
        final String[] sdata = new String[6];
        int sptr = 0;

        setCounter(0);
        String last = "";
        int lim = last.length();
        int max = 16;
        int seed = 109;
        int sh = -1;
        while (true) {
            sh++;
            final char[] ch = last.substring(sh, sh + max).toCharArray();
            int i = 0;
            do {
                int k;
                switch (i % 7) {
                    case 0:
                        k = 87;
                        break;
                    case 1:
                        k = 32;
                        break;
                    case 2:
                        k = 35;
                        break;
                    case 3:
                        k = 118;
                        break;
                    case 4:
                        k = 96;
                        break;
                    case 5:
                        k = 61;
                        break;
                    default:
                        k = 100;
                        break;
                }
                ch[i] = (char) (ch[i] ^ (seed ^ k));
                i++;
            } while (i < ch.length);
            sdata[sptr++] = new String(ch).intern();
            if ((sh += max) < lim) {
                max = last.charAt(sh);
                continue;
            }
            if (seed == 99) {
                break;
            }
            last = "";
            lim = last.length();
            max = 14;
            sh = -1;
            seed = 99;
        }
        s = sdata;
    }

}
