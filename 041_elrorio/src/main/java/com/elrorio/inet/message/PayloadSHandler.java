package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadSHandler extends MessageMarker {

	void accept(PayloadS message, MessageConnection<AbstractMessageHandler> connection);
}
