package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadNHandler extends MessageMarker {

	void accept(PayloadN message, MessageConnection<AbstractMessageHandler> connection);
}
