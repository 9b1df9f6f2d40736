package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ControlHandler extends MessageHandler2 {
    void handle(ControlMessage message, MessageConnection<Message2> connection);
}
