package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Call-back for {@link ProtocolOptionEvent}.
 *
 */

public interface QueryEventHandler extends EventHandler
{

    /**
     * Handles an option event.
     *
     * @param e The event
     */
    public void handle(ProtocolOptionEvent e);

}
