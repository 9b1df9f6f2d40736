package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.BaseSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.EventBus;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WebSession extends BaseSession implements HttpSessionBindingListener, WebConnection.Listener {

    public WebSession(EventBus transport, HttpServletRequest request, String threadNamePrefix) {
        super(transport, WebConnection.connectionFor(request), true, threadNamePrefix);
    }

    @Override
    public void setConnection(Connection connection) {
        if (!(connection instanceof WebConnection)) {
            throw new IllegalArgumentException();
        }
        ((WebConnection) connection).addListener(this);
        super.setConnection((WebConnection) connection);
    }

    public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {
    }

    public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
        close();
    }

    @Override
    public void onClose(WebConnection httpConnection) {
        httpConnection.removeListener(this);
        close();
    }

}
