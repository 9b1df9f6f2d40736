package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataEventHandler extends MessageHandler2 {
    void handle(DataEvent event, MessageConnection<Message2> connection);
}
