package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Session event carrying a name, delivered to a {@link FrameEventHandler}.
 */
public class NamedConnectionEvent extends SessionEvent {

  private final String name;

  /**
   * Instantiates with source connection and name.
   *
   * @param source connection event source
   * @param name event name
   */
  public NamedConnectionEvent(ConnectionContext source, String name) {
    super(source);
    this.name = name;
  }

  /**
   * Returns the name.
   *
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  protected void accept(EventHandler handler) {
    ((FrameEventHandler) handler).onFrame(this);
  }
}
