package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadKHandler extends MessageMarker {

	void accept(PayloadK message, MessageConnection<AbstractMessageHandler> connection);
}
