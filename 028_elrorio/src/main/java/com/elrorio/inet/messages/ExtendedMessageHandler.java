package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface ExtendedMessageHandler extends MessageHandler {

    void visit(ExtendedMessage m, MessageConnection<AbstractMessageDispatch> c);
}
