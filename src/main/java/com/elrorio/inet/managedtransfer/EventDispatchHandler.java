package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface EventDispatchHandler extends EventHandler {
    void dispatch(StatusEvent e);
}
