package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadUHandler extends MessageMarker {

	void accept(PayloadU message, MessageConnection<AbstractMessageHandler> connection);
}
