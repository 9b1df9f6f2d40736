package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface FrameEventHandler extends EventHandler {

    void onFrame(NamedConnectionEvent event);
}
