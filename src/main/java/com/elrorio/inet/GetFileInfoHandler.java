package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface GetFileInfoHandler extends ProtocolMarker {
    void handle(GetFileInfoMessage message, AsyncMessageConnection<Message2> connection);
}
