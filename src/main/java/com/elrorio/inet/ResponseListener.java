package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Listener that receives an {@link IdMessage} together with the connection it arrived on
 */
public interface ResponseListener extends AsyncHandler {
    /**
     * handles a received response
     *
     * @param message  message received
     * @param channel  connection in use
     */
    void handleResponse(IdMessage message, AsyncMessageConnection<Value> channel);
}
