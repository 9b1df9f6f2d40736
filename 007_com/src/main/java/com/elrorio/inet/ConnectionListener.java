package com.elrorio.inet;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {

    void connected(ConnectedEvent event);

    void disconnected(DisconnectedEvent event);
}
