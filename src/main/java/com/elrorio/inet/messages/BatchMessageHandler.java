package com.elrorio.inet.messages;

import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface BatchMessageHandler extends MessageHandler {

    void visit(BatchMessage message, MessageConnection source);
}
