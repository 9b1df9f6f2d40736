package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface AccessRuleEventHandler extends EventHandler {
    void handle(PropertiesEvent propertiesEvent);
}
