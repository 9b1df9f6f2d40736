package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface PermissionMessageHandler extends MessageHandler {

    void visit(FlaggedPayload message, MessageConnection<AbstractMessageDispatch> connection);

}
