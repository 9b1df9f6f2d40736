package com.elrorio.inet.mftserver.port;

import com.elrorio.util.Time;

import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Jetty Web Application Lifecycle Listener.
 * Set session timeout on every WebApp startup.
 */
public class SessionTimeoutListener
        extends AbstractLifeCycle.AbstractLifeCycleListener {

    private final int sessionMaxInactiveInterval;
    private final int sessionCookieMaxAge;

    public SessionTimeoutListener(long sessionMaxInactiveInterval, long sessionCookieMaxAge) {
        this.sessionMaxInactiveInterval = (int) Time.millis(sessionMaxInactiveInterval).toSeconds();
        this.sessionCookieMaxAge = (int) Time.millis(sessionCookieMaxAge).toSeconds();
    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        WebAppContext webApp = (WebAppContext) event;
        webApp.getSessionHandler().getSessionManager().getSessionCookieConfig().setMaxAge(sessionCookieMaxAge);
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
        WebAppContext webApp = (WebAppContext) event;
        webApp.getSessionHandler().getSessionManager().setMaxInactiveInterval(sessionMaxInactiveInterval);
    }
}
