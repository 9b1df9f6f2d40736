package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface SourceEventHandler extends EventHandler {

    void handle(TemplateAddedEvent event);
}
