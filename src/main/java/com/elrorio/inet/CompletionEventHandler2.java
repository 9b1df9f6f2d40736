package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The completion event handler interface. Implement this interface to
 * receive HandlerChain notifications.
 */
public interface CompletionEventHandler2 extends EventHandler
{
  /**
   * Called when a HandlerChain notification is received.
   *
   * @param aHandler the notification source
   */
  void onCompletion(HandlerChain aHandler);
}
