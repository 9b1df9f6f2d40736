package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ControlVisitor extends MessageHandler {

	void visit(ControlCommand m, AsyncMessageConnection<Message> connection);
}
