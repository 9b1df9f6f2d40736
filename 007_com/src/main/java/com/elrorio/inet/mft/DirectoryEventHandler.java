package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventVisitor;

public interface DirectoryEventHandler extends EventVisitor {
   void handle(DirectoryEvent event, EventContext context) throws EventException;
}
