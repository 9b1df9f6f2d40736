package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface QuotaMessageHandler extends MessageHandler {

    void visit(QuotaMessage message, MessageConnection<AbstractMessageDispatch> connection);
}
