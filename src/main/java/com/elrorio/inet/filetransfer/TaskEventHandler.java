package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {
    void onEvent(AlertEvent event);
}
