package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface NameCommandHandler extends ProtocolMarker {
    void handle(NameCommand command, AsyncMessageConnection<Message2> connection);
}
