package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles command requests received over an asynchronous connection.
 */
public interface AsyncRequestHandler extends ProtocolMarker {

    /**
     * Handles a received command request.
     *
     *  @param commandRequest received command.
     *  @param channel connection through which the request was received.
     */
    void handleRequest(CommandRequest commandRequest, AsyncMessageConnection<Message2> channel);
}
