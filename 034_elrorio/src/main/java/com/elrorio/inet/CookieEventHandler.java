package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Interface that defines a handler for cookie events
 */
public interface CookieEventHandler extends EventHandler {

    /**
     * Called when a cookie event occurs
     *
     * @param e The event containing the cookie
     */
    public void onCookieEvent(CookieEvent e);
}
