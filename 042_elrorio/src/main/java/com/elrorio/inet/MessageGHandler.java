package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageGHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageG message,
                                       MessageConnection<Packet> connection);
}
