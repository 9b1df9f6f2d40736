package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.BaseSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.EventContext;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession extends BaseSession implements HttpSessionBindingListener, WebConnection.Listener {
    private HttpSession httpSession;

    public WebSession(EventContext context, WebConnection connection, String sessionId) {
        super(context, connection, true, sessionId);
    }

    @Override
    public void setConnection(Connection connection) {
        try {
            if (!(connection instanceof WebConnection)) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        WebConnection webConnection = (WebConnection)connection;
        webConnection.addListener(this);
        super.setConnection(webConnection);
    }

    public void valueBound(HttpSessionBindingEvent event) {
        this.httpSession = event.getSession();
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        this.httpSession = null;
        this.closeSession();
    }

    @Override
    public void onClose(WebConnection connection) {
        HttpSession httpSession = this.httpSession;

        try {
            connection.removeListener(this);
            this.closeSession();
            if (httpSession != null) {
                httpSession.invalidate();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
}
