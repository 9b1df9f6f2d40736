package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TiEventHandler
    extends EventHandler {

    void process(LabeledEvent event);
}
