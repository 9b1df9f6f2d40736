package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface LockMessageHandler extends MessageHandler {

    void visit(LockMessage m, MessageConnection<AbstractMessageDispatch> c);
}
