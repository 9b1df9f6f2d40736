package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface SubsystemEventHandler extends EventHandler {

    void handleSubsystemEvent(LabelEvent event);

}
