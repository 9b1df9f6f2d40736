package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface MessageOHandler
        extends MessageHandler {
    public abstract void handleMessage(MessageO message,
                                       MessageConnection<Packet> connection);
}
