package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Call-back for {@link PathEvent}.
 *
 */
public interface DataEventHandler4 extends EventHandler
{

    /**
     * Handles a path event.
     *
     * @param e The event
     */
    public void handle(PathEvent e);

}
