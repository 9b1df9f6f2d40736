package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostPublicKeySummariesMessageHandler extends MessageHandler {

    public void handle(GetHostPublicKeySummariesMessage msg, MessageConnection<Message> conn);

}
