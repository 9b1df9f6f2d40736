package com.elrorio.inet.message;

import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorResponseHandler extends MessageMarker {

	void accept(ErrorResponse message, MessageConnection connection);
}
