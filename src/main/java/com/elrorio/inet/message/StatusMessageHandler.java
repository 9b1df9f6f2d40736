package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageHandler extends MessageMarker {

	void accept(StatusMessage message, MessageConnection<AbstractMessageHandler> connection);
}
