package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Listener that receives a {@link TextMessage} together with the connection it arrived on
 */
public interface ResultListener extends AsyncHandler {

    /**
     * handles a received result
     *
     * @param message  message received
     * @param channel  connection in use
     */
    void handleResult(TextMessage message, AsyncMessageConnection<Value> channel);
}
