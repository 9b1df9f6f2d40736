package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ConnectRequestListener extends ProtocolMarker {
    void handle(ConnectRequest request, AsyncMessageConnection<Message2> connection);
}
