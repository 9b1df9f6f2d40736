package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handles events of type {@link StringArgEvent}.
 */
public interface ResultEventHandler4 extends EventHandler {
    
    /**
     * Handles a result event.
     * 
     * @param nameEvent the event instance.
     */
    public void handleResult(StringArgEvent nameEvent);
    
}
