package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {
    
    private final Logger logger = Logger.getLogger(strings[0]);
    private static final String[] strings;
    
    @Override
    protected void service(HttpServletRequest servletRequest,
                           HttpServletResponse servletResponse)
            throws ServletException, IOException {

        logHttpRequest(servletRequest);
        
        EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebDavRequest webRequest = new WebDavRequest(context, servletRequest, servletResponse);
        if (emptyCredentials(webRequest)) {
            sendUnauthorized(servletResponse);
        } else {
            try {
                webRequest.fire();
            } catch (Throwable t) {
                this.logger.log(Level.WARNING, WebDavController.strings[4], t);
                servletResponse.sendError(501);
            }
        }

    }
    
    private boolean emptyCredentials(WebDavRequest webRequest) {
        return webRequest.getLogin() == null ||
                webRequest.getPassword() == null ||
                webRequest.getDomain() == null;
    }

    private void sendUnauthorized(HttpServletResponse servletResponse)
            throws IOException {
        servletResponse.setHeader(strings[2], strings[1]);
        servletResponse.sendError(401);
    }
    
    private void logHttpRequest(HttpServletRequest httpReq) {
        if (!logger.isLoggable(Level.FINER))
            return;

        String crlf = System.getProperty(strings[3]);
        StringBuilder buffer = new StringBuilder(httpReq.toString());
        for (Map.Entry<String, String[]> e : (Set<Map.Entry<String, String[]>>) httpReq.getParameterMap().entrySet()) {
            String name = e.getKey();
            for (String value : e.getValue()) {
                buffer.append(name).append("").append(value).append(crlf);
                if (AbstractController.controlFlag != 0) {
                    break;
                }
            }
            if (AbstractController.controlFlag != 0) {
                break;
            }
        }
        logger.log(Level.FINER, buffer.toString());
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants
    private static String decodeString(char [] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {
            chars[i] ^= (i%5 == 0 ? (char) 91 : i%5 == 1 ? (char) 13 : i%5 == 2 ? (char) 15 : i%5 == 3 ? (char) 60 : (char) 88);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars(""))
        };
    }
}
