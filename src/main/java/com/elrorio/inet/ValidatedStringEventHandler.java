package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ValidatedStringEventHandler extends EventHandler {
    void handleEvent(ValidatedStringEvent event);
}
