package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link AckMessage}.
 * 
 */
public interface AckMessageHandler extends MessageHandler {

    void visit(AckMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
