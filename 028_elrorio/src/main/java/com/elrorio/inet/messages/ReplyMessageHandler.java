package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link ReplyMessage}.
 * 
 */
public interface ReplyMessageHandler extends MessageHandler {

    void visit(ReplyMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
