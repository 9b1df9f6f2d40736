package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerUHandler extends MessageMarker {

	void accept(PayloadLowerU message, MessageConnection<AbstractMessageHandler> connection);
}
