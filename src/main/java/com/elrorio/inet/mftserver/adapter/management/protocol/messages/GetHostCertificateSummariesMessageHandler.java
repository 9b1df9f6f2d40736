package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostCertificateSummariesMessageHandler extends MessageHandler {

    public void handle(GetHostCertificateSummariesMessage msg, MessageConnection<Message> conn);

}
