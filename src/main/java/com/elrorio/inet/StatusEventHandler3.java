package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The status event handler interface. Implement this interface to
 * receive NoArgumentCommand notifications.
 */
public interface StatusEventHandler3 extends EventHandler
{
  /**
   * Called when a NoArgumentCommand is received.
   *
   * @param aCommand the notification
   */
  void onStatus(NoArgumentCommand aCommand);
}
