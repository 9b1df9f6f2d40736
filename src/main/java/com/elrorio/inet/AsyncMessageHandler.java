package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncMessageHandler extends AsyncHandler
{
    void handleMessage(MessageRequest message, AsyncMessageConnection<Value> connection);
}
