package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface SimpleRequestHandler extends EventHandler {

    void handle(final SimpleRequest request);

}
