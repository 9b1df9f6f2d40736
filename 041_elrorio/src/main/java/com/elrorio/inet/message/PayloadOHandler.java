package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadOHandler extends MessageMarker {

	void accept(PayloadO message, MessageConnection<AbstractMessageHandler> connection);
}
