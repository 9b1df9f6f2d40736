package com.elrorio.inet.message;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadJHandler extends MessageMarker{

	void accept(PayloadJ message, MessageConnection<AbstractMessageHandler> connection);
}
