package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler extends AsyncHandler {

    void handle(RequestPacketHandler request, AsyncMessageConnection<Value> response);
}
