package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface HelloMessageHandler extends MessageHandler {
	void handle(HelloMessage aData, MessageConnection<Packet> aConnection);
}
