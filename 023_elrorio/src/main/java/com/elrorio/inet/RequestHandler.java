package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RequestHandler extends EventHandler {

    void handle6(NamedStringEvent2 event);
}
