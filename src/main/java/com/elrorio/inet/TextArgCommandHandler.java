package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TextArgCommandHandler extends EventHandler {

    void handle(TextArgCommand event);

}
