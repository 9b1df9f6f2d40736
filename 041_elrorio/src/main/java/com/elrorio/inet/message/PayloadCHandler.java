package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadCHandler extends MessageMarker {

	void accept(PayloadC message, MessageConnection<AbstractMessageHandler> connection);
}
