package com.elrorio.inet.ftpcommands;

import com.elrorio.util.event.EventHandler;

public interface ConnectionPairHandler extends EventHandler {
    void accept(ConnectionPairRequest request);
}
