/*
 * Hands every request to a WebDavRequest fired on this class's static event context, but only when
 * the request yields both a login and a password. Without credentials it answers 401 with a Basic
 * challenge so that clients can prompt and retry. Any failure while handling is logged at WARNING
 * and answered with 501.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

    private static final String AUTHENTICATE_HEADER = "WWW-Authenticate";
    private static final String AUTHENTICATE_BASIC = "Basic realm=\"WebDAV Server\"";

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

    private final Logger logger;

    public WebDavController() {
        this.logger = Logger.getLogger("elrorio.inet.mft.transport.webdav");
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Overriding service lets WebDAV methods such as PROPFIND reach the handler; HttpServlet's own
     * dispatch would reject methods it does not know.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        WebDavRequest webDavRequest = new WebDavRequest(EVENT_CONTEXT, request, response);
        String login = webDavRequest.getLogin();
        String password = webDavRequest.getPassword();
        // Both credentials must be non-null; with either one missing, the request is not fired at
        // all.
        if (login != null && password != null) {
            try {
                webDavRequest.fire();
            } catch (Throwable error) {
                logger.log(Level.WARNING, "Request error.", error);
                response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            }
        } else {
            // Uses setStatus rather than sendError, so the 401 goes out with the challenge header
            // but no container error page.
            webDavRequest.getResponse().setHeader(AUTHENTICATE_HEADER, AUTHENTICATE_BASIC);
            webDavRequest.getResponse().setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        }
    }

}
