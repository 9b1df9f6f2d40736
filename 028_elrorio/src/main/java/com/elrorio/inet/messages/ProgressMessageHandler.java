package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link ProgressMessage}.
 * 
 */
public interface ProgressMessageHandler extends MessageHandler {

    void visit(ProgressMessage message, MessageConnection<AbstractMessageDispatch> c);
}
