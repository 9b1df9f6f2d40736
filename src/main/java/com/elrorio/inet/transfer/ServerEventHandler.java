package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface ServerEventHandler extends EventHandler {

    public void handle(GroupEvent group);

}
