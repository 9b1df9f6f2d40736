package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NoticeHandler extends MessageHandler {
    void handle(NoticeMessage msg, MessageConnection<ProtocolMessage> connection);
}
