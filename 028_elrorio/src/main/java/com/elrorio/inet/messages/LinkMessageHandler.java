package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link FourIntPayload}.
 * 
 */
public interface LinkMessageHandler extends MessageHandler {

    void visit(FourIntPayload message, MessageConnection<AbstractMessageDispatch> connection);

}
