package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler5 extends EventHandler {

    public void handleResult(RequestEvent requestevent);
}
