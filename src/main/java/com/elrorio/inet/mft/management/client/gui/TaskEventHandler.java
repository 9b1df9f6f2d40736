package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {

    void onResult(ResourceSelectionEvent resourceselectionevent);
}
