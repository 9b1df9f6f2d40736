package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadHHandler extends MessageMarker {

	void accept(PayloadH message, MessageConnection<AbstractMessageHandler> connection);
}
