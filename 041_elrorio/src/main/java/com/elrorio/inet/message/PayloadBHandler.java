package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadBHandler extends MessageMarker {

	void accept(PayloadB message, MessageConnection<AbstractMessageHandler> connection);
}
