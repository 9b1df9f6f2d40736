package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageNHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageN message,
                                       MessageConnection<Packet> connection);
}
