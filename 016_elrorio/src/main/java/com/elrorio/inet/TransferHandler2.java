package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface TransferHandler2 extends MessageHandler {

	void visit(TransferMessage m, AsyncMessageConnection<Message> connection);
}
