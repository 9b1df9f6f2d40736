package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface AccountEventHandler extends EventHandler {
    void handle(NotifyEvent e);
}
