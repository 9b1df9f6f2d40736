package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ListingHandler extends MessageHandler {
    void handle(ListingMessage msg, MessageConnection<ProtocolMessage> connection);
}
