package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RecordEventHandler extends EventHandler {

    void handle18(NameEvent event);
}
