package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface CredentialsMessageHandler extends MessageMarker {

	void accept(CredentialsMessage message, MessageConnection<AbstractMessageHandler> connection);
}
