package com.elrorio.inet.mft.subsystems.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.servlet.SessionHandler;

/**
 *  Takes the session id from the request URI and sets it as the requested session id.
 *
 */


public class FlashUploadSessionHandler extends SessionHandler {


    private final static String METHOD = decode(prepare(""));

    private String url;

    /**
     * Returns the URL prefix of requests whose session id is taken from the URI, others are skipped.
     *
     * @return relative url prefix
     */
    public String getUrl() {
        return url;
    }


    /**
     * Sets the URL prefix of requests whose session id is taken from the URI.
     *
     * @param url relative url
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Gets session id from request and passes it to target.
     *
     * @param target      target for handling
     * @param request     original request
     * @param response    original response
     * @param dispatch    original dispatch type
     * @throws java.io.IOException       I/O error
     * @throws javax.servlet.ServletException error related to servlet
     */
    public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch) throws IOException, ServletException {
        if (dispatch == REQUEST) {
            boolean takeSessionIdFromUri = request.getRequestURI().startsWith(getUrl()) && request.getMethod().equalsIgnoreCase(METHOD);
            if (takeSessionIdFromUri) {
                Request req = request instanceof Request ? (Request) request : HttpConnection.getCurrentConnection().getRequest();
                req.setRequestedSessionId(getSessionId(request));
                req.setRequestedSessionIdFromCookie(false);
            }
        }
        getHandler().handle(target, request, response, dispatch);
    }


    /**
     * Retrieves session id from relative url.
     *
     * @param request http request
     * @return session id
     */
    private String getSessionId(HttpServletRequest request) {
        String requestURI = request.getRequestURI();
        String substring = requestURI.substring(requestURI.lastIndexOf("") + 1);
        String sessionUrl = getSessionManager().getSessionURL() + "";

        String sessionId = null;
        if (substring.startsWith(sessionUrl)) {
            sessionId = substring.substring(sessionUrl.length());
            if (sessionId.length() == 0) {
                sessionId = null;
            }
        }
        return sessionId;
    }

    // Second step of decoding a string constant: xor with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 18;
                    break;
                }
                case 1: {
                    key = 58;
                    break;
                }
                case 2: {
                    key = 90;
                    break;
                }
                case 3: {
                    key = 35;
                    break;
                }
                default: {
                    key = 116;
                    break;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

    // First step of decoding a string constant.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x74);
        }
        return chars;
    }
}
