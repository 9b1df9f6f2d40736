package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostCertificateMessageHandler extends MessageHandler {

	public void handle(GetHostCertificateMessage msg, MessageConnection<Message> conn);

}
