package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implementers of this interface handle authentication messages.
 */
public interface MessageHandler3 extends MessageTarget
{

    void handle(AuthMessage message, MessageConnection<Message4> connection);
}
