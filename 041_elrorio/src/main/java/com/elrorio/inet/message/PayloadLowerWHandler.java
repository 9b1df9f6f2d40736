package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadLowerWHandler extends MessageMarker {

	void accept(PayloadLowerW message, MessageConnection<AbstractMessageHandler> messageConnection);
}
