package com.elrorio.inet.message;

import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PublicKeyMessageHandler extends MessageMarker {

	void accept(PublicKeyMessage message, MessageConnection connection);
}
