package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncMessageHandler4 extends ProtocolMarker {

    void onConnected(KeyExchangeMessage keyExchange, AsyncMessageConnection<Message2> dataConnection);
}
