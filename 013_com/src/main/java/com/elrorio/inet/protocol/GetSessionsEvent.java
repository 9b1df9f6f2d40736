/*
 * Gathers sessions from registered handlers. fire walks the handlers, and accept passes this event
 * to each one, which may add sessions. The caller then reads the collected set; a null session is
 * rejected, and adding an equal session again has no effect.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashSet;
import java.util.Set;

public class GetSessionsEvent extends AbstractEvent {

  public GetSessionsEvent(EventContext eventContext) {
    super(eventContext);
  }

  public void addSession(Session session) {
    Assert.notNull(session);
    sessions.add(session);
  }

  public void fire() {
    iterateHandlers();
  }

  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  private final Set sessions = new HashSet();

  public Set getSessions() {
    return sessions;
  }

  public interface Handler extends EventHandler {
    void handle(GetSessionsEvent getSessionsEvent);
  }
}
