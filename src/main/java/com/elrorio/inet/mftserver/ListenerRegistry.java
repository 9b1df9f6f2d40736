package com.elrorio.inet.mftserver;

/**
 * Defines a callback interface for managing listeners.
 *
 */
public interface ListenerRegistry {

  /**
   * Adds a listener.
   *
   * @param listener {@link ServerEventListener}
   */
  void addListener(ServerEventListener listener);

  /**
   * Removes a listener.
   *
   * @param listener {@link ServerEventListener}
   */
  void removeListener(ServerEventListener listener);

  /**
   * Replaces a listener.
   *
   * @param listener {@link ServerEventListener}
   */
  void replaceListener(ServerEventListener listener);
}
