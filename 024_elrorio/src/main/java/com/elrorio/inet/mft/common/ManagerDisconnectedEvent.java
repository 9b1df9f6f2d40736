package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Manager disconnected event.
 */
public final class ManagerDisconnectedEvent extends AbstractEvent {
  private final String host;

  public ManagerDisconnectedEvent(EventContext context, String host) {
    super(context);
    Assert.notNull(host);
    this.host = host;
  }

  public String getHost() {
    return host;
  }

  public void fire() {
    iterateHandlers();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  /**
   * An interface to ManagerDisconnectedEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(ManagerDisconnectedEvent evt);
  }
}
