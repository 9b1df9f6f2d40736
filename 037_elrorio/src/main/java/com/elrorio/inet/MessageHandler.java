package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * This interface represents an abstraction for objects capable of processing {@link RenameRequest} instances.
 */
public interface MessageHandler extends RequestVisitor {

    /**
     * Processes the supplied request received on the specified connection.
     *
     * @param request       the request message
     * @param messageSource the message connection the request was received on
     */
    void handle(RenameRequest request, AsyncMessageConnection<Message> messageSource);

}
