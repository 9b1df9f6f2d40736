package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncMessageHandler2 extends ProtocolMarker {

    void onMessage(StringPairMessage message, AsyncMessageConnection<Message2> connection);

}
