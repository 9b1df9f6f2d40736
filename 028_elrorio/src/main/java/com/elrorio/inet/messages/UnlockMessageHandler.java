package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface UnlockMessageHandler extends MessageHandler {

    void visit(UnlockMessage m, MessageConnection<AbstractMessageDispatch> c);
}
