package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public
interface MessageHandler2 extends EventHandler {

    public
    void handle(NamedValueEvent event);

}
