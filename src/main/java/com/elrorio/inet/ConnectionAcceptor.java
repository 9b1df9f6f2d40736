package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

public interface ConnectionAcceptor {
    void accept(MessageHandler handler, MessageCodecConnection<AbstractMessageHandler> connection);
}
