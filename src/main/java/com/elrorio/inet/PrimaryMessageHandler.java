/*
 * Callback for a PrimaryContext arriving on an asynchronous message connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface PrimaryMessageHandler extends MessageHandler {
    void handle(PrimaryContext context, AsyncMessageConnection<Message> source);
}
