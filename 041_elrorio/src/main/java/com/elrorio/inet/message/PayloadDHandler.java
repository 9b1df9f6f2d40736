package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadDHandler extends MessageMarker {

	void accept(PayloadD message, MessageConnection<AbstractMessageHandler> connection);
}
