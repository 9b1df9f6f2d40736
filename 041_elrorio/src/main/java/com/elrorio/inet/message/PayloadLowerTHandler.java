package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerTHandler extends MessageMarker {

	void accept(PayloadLowerT message, MessageConnection<AbstractMessageHandler> connection);
}
