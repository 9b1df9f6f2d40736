package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The directory message handler interface. Implement this interface to
 * receive PairMessage messages.
 */
public interface DirectoryEventHandler extends EventHandler
{
  /**
   * Called when a PairMessage is received.
   *
   * @param aCommand the message
   */
  void onDirectory(PairMessage aCommand);
}
