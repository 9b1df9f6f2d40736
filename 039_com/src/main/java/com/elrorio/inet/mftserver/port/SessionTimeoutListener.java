package com.elrorio.inet.mftserver.port;

import com.elrorio.util.Time;

import org.eclipse.jetty.server.SessionManager;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

public class SessionTimeoutListener extends AbstractLifeCycle.AbstractLifeCycleListener {

    private final int sessionMaxInactiveInterval;
    private final int cookieMaxAge;

    public SessionTimeoutListener(long sessionMaxInactiveInterval, long cookieTimeout) {
        this.sessionMaxInactiveInterval = (int) Time.millis(sessionMaxInactiveInterval).toSeconds();
        this.cookieMaxAge = (int) Time.millis(cookieTimeout).toSeconds();

    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        ((WebAppContext) event).getSessionHandler()
                .getSessionManager()
                .getSessionCookieConfig()
                .setMaxAge(cookieMaxAge);
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
        SessionManager manager = ((WebAppContext) event).getSessionHandler().getSessionManager();
        manager.setMaxInactiveInterval(sessionMaxInactiveInterval);
    }
}
