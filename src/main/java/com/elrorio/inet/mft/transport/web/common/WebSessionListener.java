package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.mft.LogoutEvent;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebSessionListener implements HttpSessionListener {

  @Override
  public void sessionCreated(HttpSessionEvent sessionEvent) {
    // do nothing
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent sessionEvent) {
    clearRestAuthRegistry(sessionEvent.getSession());
    logout(sessionEvent.getSession());
  }

  private void clearRestAuthRegistry(HttpSession session) {
    UserAuthenticationTokens tokens = (UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());

    if (tokens != null) {
      tokens.remove(session.getId());
    }
  }

  private void logout(HttpSession session) {
    ActiveSession currentSession = null;

    try {
      currentSession = (ActiveSession) SessionParameter.CURRENT_SESSION.of(session);

      if (currentSession != null) {
        currentSession.getEnclosedContext().getEnclosedContext().post(new LogoutEvent(currentSession));
      }
    } catch (IllegalStateException e) {
      // session already invalidated
    } catch (Exception e) {
      session.getServletContext().log(e.getMessage());

      if (currentSession != null) {
        currentSession.close();
      }
    }
  }

}
