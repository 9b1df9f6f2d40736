package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handler for TextRequest events.
 */
public interface ReplyHandler extends EventHandler {
    public void handle(TextRequest reply);
}
