package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerVHandler extends MessageMarker {

	void accept(PayloadLowerV message, MessageConnection<AbstractMessageHandler> connection);
}
