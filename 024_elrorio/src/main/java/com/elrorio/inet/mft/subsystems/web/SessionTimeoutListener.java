package com.elrorio.inet.mft.subsystems.web;

import org.mortbay.component.LifeCycle;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Applies the configured session timeout to the web application once it has started.
 */
class SessionTimeoutListener implements LifeCycle.Listener {
	final WebService service;

	private SessionTimeoutListener(WebService service) {
		this.service = service;
	}

	public void lifeCycleStarting(LifeCycle event) {
	}

	public void lifeCycleStarted(LifeCycle event) {
		int sessionTtlSeconds = (int) (WebService.getConfiguration(service).getHttpSessionTtlMillis() / 1000);
		WebAppContext webApp = (WebAppContext) event;
		webApp.getSessionHandler().getSessionManager().setMaxInactiveInterval(sessionTtlSeconds);
	}

	public void lifeCycleFailure(LifeCycle event, Throwable cause) {
	}

	public void lifeCycleStopping(LifeCycle event) {
	}

	public void lifeCycleStopped(LifeCycle event) {
	}

	SessionTimeoutListener(WebService service, WebSubsystemMarker marker) {
		this(service);
	}
}
