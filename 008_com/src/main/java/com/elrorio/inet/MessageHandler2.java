package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler2 extends AsyncHandler {

    void handleMessage(TransferRequest message, AsyncMessageConnection<Value> connection);
}
