package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientPublicKeySummariesMessageHandler extends MessageHandler {

    public void handle(GetClientPublicKeySummariesMessage msg, MessageConnection<Message> conn);

}
