/*
 * Base for SFTP messages; each subclass picks the handler type it dispatches to.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.messaging.handling.MessageHandler;

public abstract class Message<H extends Message$HandlerBase> {

    public abstract void accept(H handler, MessageHandler<Message> messageHandler);
}
