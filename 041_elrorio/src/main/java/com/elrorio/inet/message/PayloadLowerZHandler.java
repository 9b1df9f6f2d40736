package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerZHandler extends MessageMarker {

	void accept(PayloadLowerZ message, MessageConnection<AbstractMessageHandler> connection);
}
