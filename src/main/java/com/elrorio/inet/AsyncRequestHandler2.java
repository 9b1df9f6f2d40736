package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncRequestHandler2 extends ProtocolMarker {

    public void onConnected(NamedMessage request, AsyncMessageConnection<Message2> connection);
}
