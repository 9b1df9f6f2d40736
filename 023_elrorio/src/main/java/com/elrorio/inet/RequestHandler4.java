package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RequestHandler4 extends EventHandler {

    void handle4(NoArgCommand noArgCommand);
}
