package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.LogoutEvent;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebSessionListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent sessionEvent) {
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		clearRestAuthRegistry(sessionEvent.getSession());
		logout(sessionEvent.getSession());
	}


	private void clearRestAuthRegistry(HttpSession session) {
		UserAuthenticationTokens registry = ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());
		registry.remove(session.getId());
	}

	private void logout(HttpSession session) {
		ServiceRegistry serviceRegistry = null;
		try {
			serviceRegistry = SessionParameter.CURRENT_SESSION.of(session);
			if (serviceRegistry != null) {
				serviceRegistry.getEnclosedContext().getEnclosedContext().post(new LogoutEvent(serviceRegistry));
			}
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			try {
				session.getServletContext().log(e.getMessage());
			} catch (IllegalStateException e1) {
				throw returnException(e1);
			}
			if (serviceRegistry != null) {
				serviceRegistry.close();
			}
		}
	}

	private static IllegalStateException returnException(IllegalStateException e) {
		return e;
	}
}
