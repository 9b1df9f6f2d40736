package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageEHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageE message,
                                       MessageConnection<Packet> connection);
}
