package com.elrorio.inet.messages;

import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link StatusMessage}.
 * 
 */
public interface StatusMessageHandler extends MessageHandler {

    void visit(StatusMessage message, MessageConnection source);

}
