package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessagePHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageP message,
                                       MessageConnection<Packet> connection);
}
