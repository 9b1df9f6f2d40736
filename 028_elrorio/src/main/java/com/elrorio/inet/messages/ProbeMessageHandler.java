package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link ProbeMessage}.
 * 
 */
public interface ProbeMessageHandler extends MessageHandler {

    void visit(ProbeMessage message, MessageConnection<AbstractMessageDispatch> connection);

}
