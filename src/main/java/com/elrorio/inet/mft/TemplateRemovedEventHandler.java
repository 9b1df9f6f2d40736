package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TemplateRemovedEventHandler extends EventHandler {

    void handle(TemplateRemovedEvent event);
}
