package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadAfHandler extends MessageMarker {

	void accept(PayloadAf message, MessageConnection<AbstractMessageHandler> connection);
}
