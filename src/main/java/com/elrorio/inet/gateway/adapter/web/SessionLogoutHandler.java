package com.elrorio.inet.gateway.adapter.web;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.inet.gateway.operation.SessionConnector;

import javax.servlet.http.HttpSession;

/**
 * {@link SessionLogoutHandler} clears all session data and, if present, terminates the session's connection
 */
public class SessionLogoutHandler {

  private final SessionConnector manager;


  /**
   * Creates a {@link SessionLogoutHandler} instance
   * 
   * @param manager {@link SessionConnector}, which is used to release the session resources
   */
  public SessionLogoutHandler(SessionConnector manager) {
    checkNotNull(manager);

    this.manager = manager;
  }


  /**
   * Terminates user session
   * 
   * @param session to logout from
   */
  public void logout(HttpSession session) {
    try {

      String sessionName = (String) SessionAttributes.SESSION_ID.of(session);
      if (sessionName != null) {
        manager.connectByName(sessionName).terminate();
      }

    } catch (Exception e) {
      return;
    } finally {
      SessionAttributes.cleanup(session);
    }
  }
}
