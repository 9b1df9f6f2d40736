package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.MessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * <p/>
 * Handler interface for {@link SshMsgExtInfo}.
 * 
 */
public interface ExtInfoMessageHandler extends MessageHandler {

    void visit(SshMsgExtInfo m, MessageConnection<AbstractMessageDispatch> c);
}
