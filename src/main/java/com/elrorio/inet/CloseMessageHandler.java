package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CloseMessageHandler extends MessageHandler {
	void handle(CloseMessage aData, MessageConnection<Packet> aConnection);
}
