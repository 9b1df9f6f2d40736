package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AckHandler extends MessageHandler {

    void handle(OffsetCommand m, AsyncMessageConnection<Message> c);
}
