package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadRHandler extends MessageMarker {

	void accept(PayloadR message, MessageConnection<AbstractMessageHandler> connection);
}
