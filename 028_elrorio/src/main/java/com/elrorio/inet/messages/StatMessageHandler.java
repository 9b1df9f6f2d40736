package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface StatMessageHandler extends MessageHandler {

    void visit(StatMessage m, MessageConnection<AbstractMessageDispatch> c);
}
