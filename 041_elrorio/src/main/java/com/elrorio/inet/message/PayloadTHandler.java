package com.elrorio.inet.message;

import com.elrorio.inet.MessageMarker;
import com.elrorio.util.net.connection.MessageConnection;

public interface PayloadTHandler extends MessageMarker {

	void accept(PayloadT message, MessageConnection messageConnection);
}
