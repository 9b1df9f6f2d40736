package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface ReadMessageHandler extends MessageHandler {

    void visit(IntLongPayload m, MessageConnection<AbstractMessageDispatch> c);
}
