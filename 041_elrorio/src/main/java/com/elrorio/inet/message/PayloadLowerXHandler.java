package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerXHandler extends MessageMarker {

	void accept(PayloadLowerX message, MessageConnection<AbstractMessageHandler> connection);
}
