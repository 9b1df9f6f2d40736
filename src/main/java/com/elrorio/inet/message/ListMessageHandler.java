package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListMessageHandler extends MessageMarker {

	void accept(ListMessage message, MessageConnection<AbstractMessageHandler> connection);
}
