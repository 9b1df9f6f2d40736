package com.elrorio.inet.mft.workflow;

import com.elrorio.util.event.EventHandler;

public interface TriggerErrorHandler extends EventHandler {
    public void handle(TriggerErrorEvent event);
}
