package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ConnectionRequestHandler extends ProtocolMarker {

    void handle(ControlMessage message, AsyncMessageConnection<Message2> connection);
}
