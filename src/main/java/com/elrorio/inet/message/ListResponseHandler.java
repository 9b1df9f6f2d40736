package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListResponseHandler extends MessageMarker {

	void accept(ListResponse message, MessageConnection<AbstractMessageHandler> connection);
}
