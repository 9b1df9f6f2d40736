package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectedResponseHandler extends MessageMarker {

	void accept(ConnectedResponse message, MessageConnection<AbstractMessageHandler> connection);
}
