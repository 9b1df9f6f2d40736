package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface DataHandlerBeta extends MessageHandler {

    void handle(ResponseMessage m, AsyncMessageConnection<Message> c);
}
