package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerYHandler extends MessageMarker {

	void accept(PayloadLowerY message, MessageConnection<AbstractMessageHandler> connection);
}
