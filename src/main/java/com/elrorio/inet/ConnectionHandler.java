package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ConnectionHandler extends AsyncHandler {
    void onConnection(StringPairMessage connectionEvent, AsyncMessageConnection<Value> connection);
}
