package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface CopyMessageListener extends ProtocolMarker {
    void handle(CopyMessage message, AsyncMessageConnection<Message2> container);
}
