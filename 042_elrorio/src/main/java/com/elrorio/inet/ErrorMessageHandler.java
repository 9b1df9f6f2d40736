package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorMessageHandler extends MessageHandler {
	void handle(ErrorMessage aData, MessageConnection<Packet> aConnection);
}
