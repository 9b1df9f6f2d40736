package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandHandler extends MessageHandler {
    void handle(CommandRequestMessage msg, MessageConnection<ProtocolMessage> connection);
}
