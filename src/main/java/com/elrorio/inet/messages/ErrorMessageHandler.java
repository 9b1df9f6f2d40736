package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link ErrorMessage}.
 * 
 */
public interface ErrorMessageHandler extends MessageHandler {

    void visit(ErrorMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
