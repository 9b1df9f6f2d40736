package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface ChangeMessageHandler extends MessageHandler {

    void visit(ChangeMessage message, MessageConnection<AbstractMessageDispatch> connection);
}
