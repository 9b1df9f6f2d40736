package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface MessageEventHandler extends EventHandler {

    void onEvent(RequestEvent event);
}
