package com.elrorio.inet;

import com.elrorio.inet.expect.ConnectedEvent;
import com.elrorio.inet.expect.DisconnectedEvent;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {

    void connected(ConnectedEvent event);

    void disconnected(DisconnectedEvent event);
}
