package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface FrameHandler extends EventHandler {

    void handle(CompletionEvent event);
}
