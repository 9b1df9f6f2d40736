package com.elrorio.inet;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;

public interface FileEventListener extends EventHandler {

    void handle(FileEvent aFileEvent, EventContext aCtx) throws EventException;

}
