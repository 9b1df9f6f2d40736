package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadQHandler extends MessageMarker {

	void accept(PayloadQ message, MessageConnection<AbstractMessageHandler> connection);
}
