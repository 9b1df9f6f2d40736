package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadAHandler extends MessageMarker {

	void accept(PayloadA message, MessageConnection<AbstractMessageHandler> connection);
}
