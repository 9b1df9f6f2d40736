/*
 * Callback for a SecondaryContext arriving on an asynchronous message connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface SecondaryMessageHandler extends MessageHandler {
    void handle(SecondaryContext context, AsyncMessageConnection<Message> source);
}
