package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListingMessageHandler extends MessageHandler {

    void visit(ListingMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
