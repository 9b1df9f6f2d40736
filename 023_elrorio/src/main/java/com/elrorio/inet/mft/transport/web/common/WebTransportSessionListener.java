package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.protocol.Session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebTransportSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    }

    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        Session session = (Session)httpSessionEvent.getSession().getAttribute(Session.class.getName());
        if (session != null) session.release();
    }

}
