package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadPHandler extends MessageMarker {

	void accept(PayloadP message, MessageConnection<AbstractMessageHandler> connection);
}
