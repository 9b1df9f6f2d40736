package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The progress event handler interface. Implement this interface to
 * receive ArgumentCommand notifications.
 */
public interface ProgressEventHandler extends EventHandler
{
  /**
   * Called when an ArgumentCommand is received.
   *
   * @param aCommand the notification
   */
  void onProgress(ArgumentCommand aCommand);
}
