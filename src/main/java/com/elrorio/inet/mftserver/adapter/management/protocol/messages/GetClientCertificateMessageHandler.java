package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientCertificateMessageHandler extends MessageHandler {

    public void handle(GetClientCertificateMessage msg, MessageConnection<Message> conn);

}
