package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorHandler extends BaseHandler {
    void handle(TerminalMessage payload, MessageConnection<Message2> client);
}
