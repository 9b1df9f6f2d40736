package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * A message of the synchronizer protocol. Each kind of message is a subclass, passed to the method
 * of the handler type that takes it.
 *
 * @param <H> the handler type of the message
 */
public abstract class SyncMessage<H extends MessageHandler> {

    /**
     * Passes this message to the handler.
     *
     * @param handler    the handler
     * @param connection the connection the message came over
     */
    public abstract void handle(H handler, MessageConnection<SyncMessage> connection);
}
