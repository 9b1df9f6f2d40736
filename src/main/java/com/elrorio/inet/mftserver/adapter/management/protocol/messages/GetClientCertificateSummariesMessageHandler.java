package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientCertificateSummariesMessageHandler extends MessageHandler {

    public void handle(GetClientCertificateSummariesMessage msg, MessageConnection<Message> conn);

}
