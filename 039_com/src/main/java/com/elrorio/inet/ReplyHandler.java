package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplyHandler extends MessageHandler2 {
    void handle(AckEvent message, MessageConnection<Message2> connection);
}
