package com.elrorio.inet.message;

import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListRequestHandler extends MessageMarker {

	void accept(ListRequest message, MessageConnection connection);
}
