package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageMHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageM message,
                                       MessageConnection<Packet> connection);
}
