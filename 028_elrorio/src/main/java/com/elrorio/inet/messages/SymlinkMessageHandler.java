package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface SymlinkMessageHandler extends MessageHandler {

    void visit(SymlinkMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
