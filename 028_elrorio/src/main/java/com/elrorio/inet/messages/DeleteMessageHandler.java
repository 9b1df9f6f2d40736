package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteMessageHandler extends MessageHandler {

    void visit(DeleteMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
