package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadVHandler extends MessageMarker {

	void accept(PayloadV message, MessageConnection<AbstractMessageHandler> connection);
}
