package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handler that receives a {@link NamedResponse} together with the connection it arrived on
 */
public interface AsyncResponseHandler extends AsyncHandler {
    /**
     * handles a received response
     *
     * @param response  message received
     * @param channel   connection in use
     */
    void handleResponse(NamedResponse response, AsyncMessageConnection<Value> channel);
}
