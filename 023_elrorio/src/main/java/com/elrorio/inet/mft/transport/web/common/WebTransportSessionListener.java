package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.Connection2;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebTransportSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    }

    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
        Connection2 session = (Connection2)httpSessionEvent.getSession().getAttribute(Connection2.class.getName());
        if (session != null) session.release();
    }

}
