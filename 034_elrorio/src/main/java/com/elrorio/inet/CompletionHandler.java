package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler for {@link ResultEvent2}s.
 */
public interface CompletionHandler extends EventHandler
{

    /**
     * Invoked with the given event.
     *
     * @param e the event
     */
    void handle(ResultEvent2 e);

}
