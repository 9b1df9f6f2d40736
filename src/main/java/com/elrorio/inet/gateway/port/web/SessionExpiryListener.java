package com.elrorio.inet.gateway.port.web;

import com.elrorio.inet.gateway.adapter.web.SessionLogoutHandler;
import com.elrorio.util.Preconditions;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

class SessionExpiryListener implements HttpSessionListener {

    private final SessionLogoutHandler sessionManager;

    private SessionExpiryListener(final SessionLogoutHandler sessionManager) {
        Preconditions.checkNotNull(sessionManager);
        this.sessionManager = sessionManager;
    }

    SessionExpiryListener(final SessionLogoutHandler sessionManager, final ListenerConstructorTag tag) {
        this(sessionManager);
    }

    @Override
    public void sessionCreated(final HttpSessionEvent event) {
        // Intentionally left blank.
    }

    @Override
    public void sessionDestroyed(final HttpSessionEvent event) {
        sessionManager.logout(event.getSession());
    }
}
