package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface FlushMessageHandler extends MessageHandler {

    void visit(FlushMessage m, MessageConnection<AbstractMessageDispatch> c);
}
