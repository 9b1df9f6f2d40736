package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryMessageHandler extends MessageHandler {

    void visit(DirectoryMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
