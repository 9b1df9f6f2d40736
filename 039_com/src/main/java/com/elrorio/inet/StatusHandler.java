package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusHandler extends MessageHandler2 {
    void handle(CounterValue message, MessageConnection<Message2> connection);
}
