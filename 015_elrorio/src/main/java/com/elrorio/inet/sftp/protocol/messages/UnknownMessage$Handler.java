/*
 * Callback for UnknownMessage instances that also receives the MessageHandler passed to accept.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.messaging.handling.MessageHandler;

public interface UnknownMessage$Handler
        extends Message$HandlerBase {

    void handle(UnknownMessage message, MessageHandler<Message> messageHandler);
}
