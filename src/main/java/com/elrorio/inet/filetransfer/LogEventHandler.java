package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface LogEventHandler extends EventHandler {

    void handle(LogRecordEvent _agentEvent);

}
