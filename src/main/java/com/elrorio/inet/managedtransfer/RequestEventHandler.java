package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

/**
 * Handler notified of {@link LogRecordEvent}s.
 */
public interface RequestEventHandler extends EventHandler {

    void handle(LogRecordEvent event);
}
