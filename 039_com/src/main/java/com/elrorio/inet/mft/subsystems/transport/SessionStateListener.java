package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.SessionCloseListener;
import com.elrorio.inet.SessionOpenListener;
import com.elrorio.inet.RequestContext;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.SessionCloseEvent;
import com.elrorio.inet.SessionOpenEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class SessionStateListener implements RequestHandler, SessionOpenListener, SessionCloseListener {

  private final EventContext eventContext;
  private static String storedPath;

  public SessionStateListener(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
  }

  @Override
  public void handle(RequestEvent e) {
    RequestContext context = e.getContext();
    context.bind(SessionOpenEvent.class, this);
    context.bind(SessionCloseEvent.class, this);
  }

  @Override
  public void onSessionOpen(SessionOpenEvent event) {
  }

  @Override
  public void onSessionClose(SessionCloseEvent e) {
  }

  public static void setStoredPath(String storedPath) {
    SessionStateListener.storedPath = storedPath;
  }

  public static String getStoredPath() {
    return storedPath;
  }

  static {
    if (getStoredPath() == null) {
      setStoredPath("");
    }
  }
}
