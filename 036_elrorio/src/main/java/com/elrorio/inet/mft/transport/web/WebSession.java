package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.ConnectedSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.EventBus;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession
extends ConnectedSession
implements HttpSessionBindingListener,
WebConnection.Listener {
    public WebSession(EventBus eventBus, HttpServletRequest request) {
        super(eventBus, WebConnection.connectionFor(request), true);
    }

    @Override
    public void setConnection(Connection connection) {
        if (!(connection instanceof WebConnection)) {
            throw new IllegalArgumentException();
        }
        WebConnection webConnection = (WebConnection)connection;
        webConnection.addListener(this);
        super.setConnection(webConnection);
    }

    @Override
    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {
    }

    @Override
    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
        this.close();
    }

    @Override
    public void onClose(WebConnection webConnection) {
        webConnection.removeListener(this);
        this.close();
    }
}
