package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadIHandler extends MessageMarker {

	void accept(PayloadI message, MessageConnection<AbstractMessageHandler> connection);
}
