package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.SessionContext;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebTransportSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        String key = SessionContext.class.getName();
        HttpSession session = event.getSession();
        SessionContext sctx = (SessionContext) session.getAttribute(key);
        if (sctx != null) {
            session.removeAttribute(key);
            sctx.close();
        }
    }
}
