package com.elrorio.inet;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;

public interface ProgressEventListener extends EventHandler {

    void handle(ProgressEvent aProgressEvent, EventContext aCtx) throws EventException;

}
