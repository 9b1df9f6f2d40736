package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface TruncateMessageHandler extends MessageHandler {

    void visit(IgnoreMessage m, MessageConnection<AbstractMessageDispatch> c);

}
