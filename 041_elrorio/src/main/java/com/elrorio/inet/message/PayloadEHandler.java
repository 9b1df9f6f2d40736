package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadEHandler extends MessageMarker {

	void accept(PayloadE message, MessageConnection<AbstractMessageHandler> connection);
}
