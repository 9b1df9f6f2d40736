package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AckMessageHandler extends MessageHandler {
	void handle(AckMessage aData, MessageConnection<Packet> aConnection);
}
