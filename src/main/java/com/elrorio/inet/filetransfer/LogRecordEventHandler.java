package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface LogRecordEventHandler extends EventHandler {
    void handle(LogRecordEvent event);
}
