package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>The operation event handler interface. Implement this interface to
 * receive OperationEvent notifications.
 */
public interface OperationEventHandler extends EventHandler
{
  /**
   * Called when an operation event is received.
   *
   * @param anOperationEvent the operation event
   */
  void onOperation(OperationEvent anOperationEvent);
}
