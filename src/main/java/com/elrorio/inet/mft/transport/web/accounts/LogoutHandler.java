/*
 * Handles logout. When a session is created it registers itself for LogoutMsg; on logout it closes
 * the protocol session, invalidates the HTTP session and redirects.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.StringTools;

public class LogoutHandler implements SessionCreatedEvent.Handler, LogoutMsg.Handler {
    private static final String DEFAULT_URL = "/";

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // Stores the LogoutMsg class as the Logout option, then binds this handler to that class
        // on the session so handle(LogoutMsg) can receive it.
        session.setOption("Logout", logoutMsgClass == null ? (logoutMsgClass = loadClass("com.elrorio.inet.mft.transport.web.accounts.LogoutMsg")) : logoutMsgClass);
        session.bind(logoutMsgClass == null ? (logoutMsgClass = loadClass("com.elrorio.inet.mft.transport.web.accounts.LogoutMsg")) : logoutMsgClass, this);
    }

    public void handle(LogoutMsg msg) {
        // The redirect URL is read before the session is closed, and the message is marked handled
        // only after the redirect is rendered.
        String redirectUrl = getRedirectUrl(msg.getSession());
        msg.getRequestContext().closeSession();
        msg.getRequest().getSession().invalidate();
        new RedirectView(redirectUrl).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private String getRedirectUrl(Session session) {
        String url = (String)session.getOption("redirection_url");
        // Falls back to / when redirection_url is unset or StringTools.isValidString rejects it.
        return StringTools.isValidString(url) ? url : DEFAULT_URL;
    }

    static Class logoutMsgClass;
    static Class loadClass(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }
}
