package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Interface that defines a handler for message events
 */
public interface MessageEventHandler extends EventHandler {

    /**
     * Called when a message event occurs
     *
     * @param e The event containing the message
     */
    public void onMessageEvent(SimpleEvent2 e);
}
