package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * <code>Response</code> message handler.
 */
public interface ResponseHandler extends Handler {

    /**
     * Handles <code>Response</code> message.
     *
     * @param event event that contains message object
     * @param connection MessageConnection message was send on
     * @see ResponseEvent
     */
    public void handle(ResponseEvent event, MessageConnection<ConnectionMessage> connection);
}
