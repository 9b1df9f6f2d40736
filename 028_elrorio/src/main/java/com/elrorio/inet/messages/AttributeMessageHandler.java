package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface AttributeMessageHandler extends MessageHandler {

    void visit(AttributeMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
