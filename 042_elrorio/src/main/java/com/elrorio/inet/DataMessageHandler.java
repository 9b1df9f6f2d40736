package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageHandler extends MessageHandler {
	void handle(DataMessage aData, MessageConnection<Packet> aConnection);
}
