package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * The interface implemented by classes that intend to be called when a specific
 * message is received.
 *
 * @see BlobMessage
 */
public interface MessageHandlerC extends Packet2 {
    /**
     * Handles a message of the specified type.
     *
     * @param message the message
     * @param msgConn a reference to the message connection from which the
     *           message was received
     */
    void handle(BlobMessage message, MessageConnection<BaseMessage> msgConn);
}
