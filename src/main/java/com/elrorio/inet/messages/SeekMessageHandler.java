package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link DisconnectMessage}.
 * 
 */
public interface SeekMessageHandler extends MessageHandler {

    void visit(DisconnectMessage m, MessageConnection<AbstractMessageDispatch> c);
}
