package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Session event delivered to a {@link RequestEventHandler}.
 */
public class ConnectionEvent extends SessionEvent {

  /**
   * Instantiates with source connection.
   *
   * @param source connection on which this event occurred
   */
  public ConnectionEvent(ConnectionContext source) {
    super(source);
  }

  /**
   * {@inheritDoc}
   */
  protected void accept(EventHandler handler) {
    ((RequestEventHandler) handler).handle(this);
  }
}
