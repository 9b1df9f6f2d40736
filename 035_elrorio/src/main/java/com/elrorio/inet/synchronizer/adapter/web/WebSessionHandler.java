package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.inet.synchronizer.operation.Synchronizer;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;

import javax.servlet.http.HttpSession;

@ManagedComponent
public class WebSessionHandler {

  private final Synchronizer synchronizer;

  public WebSessionHandler(Synchronizer synchronizer) {
    Preconditions.requireNonNull(synchronizer);
    this.synchronizer = synchronizer;
  }

  public void onSessionClosed(HttpSession httpSession) {
    try {
      String sessionId = (String) SessionParameter.SESSION_ID.of(httpSession);
      if (sessionId != null) {
        synchronizer.getSession(sessionId).terminate();
      }
    } catch (Exception ex) {
      // errors while terminating the session are ignored
    } finally {
      SessionParameter.cleanup(httpSession);
    }
  }
}
