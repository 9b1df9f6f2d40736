package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebTransportSessionListener implements HttpSessionListener {

  private static final String SESSION_ATTRIBUTE_KEY = ConnectionContext.class.getName();

  @Override
  public void sessionCreated(HttpSessionEvent se) {
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent se) {
    HttpSession session = se.getSession();
    ConnectionContext context = (ConnectionContext) session.getAttribute(SESSION_ATTRIBUTE_KEY);
    logout(context, session);
  }

  private void logout(ConnectionContext context, HttpSession httpSession) {
    if (context == null) {
      return;
    }
    try {
      httpSession.removeAttribute(SESSION_ATTRIBUTE_KEY);
      context.getEnclosedContext().getEnclosedContext().post(new LogoutRequest(context));
    } catch (Exception e) {
      httpSession.getServletContext().log(e.getMessage());
      context.shutdown();
    }
  }
}
