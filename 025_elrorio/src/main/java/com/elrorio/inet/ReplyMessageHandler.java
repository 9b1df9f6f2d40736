package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplyMessageHandler extends MessageHandler {

    void handleMessage(ReplyMessage msg, MessageConnection<ProtocolMessage> connection);
}
