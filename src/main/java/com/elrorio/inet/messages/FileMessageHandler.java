package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface FileMessageHandler extends MessageHandler {

    void visit(FileMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
