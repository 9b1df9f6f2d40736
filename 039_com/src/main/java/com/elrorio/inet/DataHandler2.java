package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataHandler2 extends MessageHandler2 {
    void handle(DataMessage message, MessageConnection<Message2> connection);
}
