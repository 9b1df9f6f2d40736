package com.elrorio.inet.vfs;

import com.elrorio.util.ConsumableHandler;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface ScopedFileEventHandler extends ConsumableHandler {
  void handle(ScopedFileEvent event, EventContext context) throws EventException;
}
