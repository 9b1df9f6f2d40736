package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadFHandler extends MessageMarker {

	void accept(PayloadF message, MessageConnection<AbstractMessageHandler> connection);
}
