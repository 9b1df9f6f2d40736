/*
 * Session event for a closed session. accept casts each handler to the nested Handler interface
 * and passes this event to it, so registered handlers must implement that interface.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.event.EventHandler;

public class SessionClosedEvent extends AbstractSessionEvent {

  public SessionClosedEvent(Session session) {
    super(session);
  }

  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  public interface Handler extends EventHandler {
    void handle(SessionClosedEvent sessionClosedEvent);
  }
}
