package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.event.EventHandler;

public interface ErrorRequestHandler extends EventHandler {

    void handle(ErrorRequest errorRequest);
}
