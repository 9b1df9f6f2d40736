package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetKeyUsageMessageHandler extends MessageHandler {

    public void handle(GetKeyUsageMessage msg, MessageConnection<Message> conn);

}
