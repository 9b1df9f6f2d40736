package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.BaseSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.EventContext;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession extends BaseSession implements HttpSessionBindingListener, WebConnection.Listener {

    private HttpSession httpSession;

public WebSession(EventContext eventContext, WebConnection connection, String connectionString) {
        super(eventContext, connection, true, connectionString);
    }

    public void setConnection(Connection connection) {
        if (!(connection instanceof WebConnection)) {
            throw new IllegalArgumentException();
        }
        WebConnection webConnection = (WebConnection) connection;
        webConnection.addListener(this);
        super.setConnection(webConnection);
    }

    public void valueBound(HttpSessionBindingEvent event) {
        this.httpSession = event.getSession();
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        this.httpSession = null;
        closeSession();
    }

    public void onClose(WebConnection connection) {
        HttpSession localSession = httpSession;
        connection.removeListener(this);
        closeSession();
        if (localSession != null) {
            localSession.invalidate();
        }
    }

}
