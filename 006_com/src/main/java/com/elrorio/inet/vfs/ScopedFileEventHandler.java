/*
 * Subscriber contract that receives each ScopedFileEvent along with its EventContext; handle may
 * throw EventException.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface ScopedFileEventHandler extends EventSubscriber {
  void handle(ScopedFileEvent event, EventContext context) throws EventException;
}
