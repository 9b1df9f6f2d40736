package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface UserVisitor extends MessageHandler {

	void visit(UserCommand m, AsyncMessageConnection<Message> connection);
}
