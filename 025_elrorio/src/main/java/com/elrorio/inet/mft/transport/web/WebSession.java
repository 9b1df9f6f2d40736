package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.BaseSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.EventContext;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession extends BaseSession implements HttpSessionBindingListener, WebConnection.Listener {

    private HttpSession httpSession;

    public WebSession(EventContext eventContext, WebConnection connection, String sessionId) {
        super(eventContext, connection, true, sessionId);
    }

    public void setConnection(Connection connection) {
        try {
            if (!(connection instanceof WebConnection)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
        WebConnection webConnection = (WebConnection) connection;
        webConnection.addListener(this);
        super.setConnection(webConnection);
    }

    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {
        httpSession = httpSessionBindingEvent.getSession();
    }

    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
        httpSession = null;
        terminate();
    }

    public void onClose(WebConnection connection) {
        HttpSession session = httpSession;
        try {
            connection.removeListener(this);
            terminate();
            if (session != null) {
                session.invalidate();
            }
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

}
