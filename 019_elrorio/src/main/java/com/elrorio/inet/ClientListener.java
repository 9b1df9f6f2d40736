package com.elrorio.inet;

import java.util.EventListener;

public interface ClientListener extends EventListener {
    void connected(ConnectedEvent event);

    void disconnected(DisconnectedEvent event);

    void commandSent(CommandEvent event);

    void responseReceived(ResponseEvent event);
}
