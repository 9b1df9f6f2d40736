package com.elrorio.inet;

import java.util.EventListener;

public interface MessageEventListener extends EventListener {
    void handle(MessageEvent messageEvent);

    void handle(NamedEvent namedEvent);

    void handle(ConnectionEvent connectionEvent);
}
