package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusHandler extends BaseHandler {
    void handle(ProbeMessage payload, MessageConnection<Message2> client);
}
