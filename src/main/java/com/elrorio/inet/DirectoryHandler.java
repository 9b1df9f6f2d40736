package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface DirectoryHandler extends MessageHandler {

	void visit(PathMessage m, AsyncMessageConnection<Message> connection);
}
