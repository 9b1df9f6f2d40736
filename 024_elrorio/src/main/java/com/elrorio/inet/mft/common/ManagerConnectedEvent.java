package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Manager connected event.
 */
public final class ManagerConnectedEvent extends AbstractEvent {
  private final String host;

  public ManagerConnectedEvent(EventContext context, String host) {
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
   * An interface to ManagerConnectedEvent handlers
   */
  public static interface Handler extends EventHandler {
    public void handle(ManagerConnectedEvent evt);
  }
}
