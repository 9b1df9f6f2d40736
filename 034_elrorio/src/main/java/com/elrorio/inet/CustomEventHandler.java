package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface CustomEventHandler
        extends EventHandler
{
    void handle(CustomEvent event);
}
