package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorHandler extends MessageHandler2 {
    void handle(ErrorMessage2 message, MessageConnection<Message2> connection);
}
