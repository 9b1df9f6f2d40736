package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface SequenceEventListener extends ProtocolMarker {
    void handle(SequenceEvent message, AsyncMessageConnection<Message2> container);
}
