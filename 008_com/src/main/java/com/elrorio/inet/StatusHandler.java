package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusHandler extends EventHandler {

    void handle(SourceEvent e);

}
