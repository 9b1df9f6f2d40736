package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadMHandler extends MessageMarker {

	void accept(PayloadM message, MessageConnection<AbstractMessageHandler> connection);
}
