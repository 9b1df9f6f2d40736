package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLHandler extends MessageMarker {

	void accept(PayloadL message, MessageConnection<AbstractMessageHandler> connection);
}
