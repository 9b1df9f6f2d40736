package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Provides functionality to receive inbound messages that are normally sent by clients,
 * such as Request.
 *
 */
public interface ClientMessageListener extends MessageListener {

    /**
     * Notifies this ClientMessageListener that a Request has been received.
     * @param request the Request received.
     */
    void handle(Request request, MessageConnection<Message> connection);

}
