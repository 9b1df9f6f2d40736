package com.elrorio.inet;

import java.util.EventListener;

public interface MessageListener2 extends EventListener {

    void onConnect(NamedEvent2 event);

    void onDisconnect(MessageEvent event);

    void onData(ConnectionEvent3 event);
}
