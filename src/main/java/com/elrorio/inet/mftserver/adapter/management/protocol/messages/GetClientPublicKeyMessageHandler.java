package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientPublicKeyMessageHandler extends MessageHandler {

    public void handle(GetClientPublicKeyMessage msg, MessageConnection<Message> conn);

}
