/*
 * Event whose fire method runs AbstractEvent's handler iteration; accept casts each handler it is
 * given to ControlEventHandler and calls handle with this event.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServerEvent extends AbstractEvent {

    public ServerEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ControlEventHandler) handler).handle(this);
    }

}
