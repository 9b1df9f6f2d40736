package com.elrorio.inet.mftserver.port;

import com.elrorio.util.Time;

import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

public class SessionTimeoutListener extends AbstractLifeCycle.AbstractLifeCycleListener {

    private final int inactiveInterval;
    private final int cookieMaxAge;

    public SessionTimeoutListener(long inactiveIntervalMillis, long cookieMaxAgeMillis) {
        inactiveInterval = (int) Time.millis(inactiveIntervalMillis).toSeconds();
        cookieMaxAge = (int) Time.millis(cookieMaxAgeMillis).toSeconds();
    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        WebAppContext webContext = (WebAppContext) event;
        webContext.getSessionHandler().getSessionCookieConfig().setMaxAge(cookieMaxAge);
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
        WebAppContext webContext = (WebAppContext) event;
        webContext.getSessionHandler().setMaxInactiveInterval(inactiveInterval);
    }

}
