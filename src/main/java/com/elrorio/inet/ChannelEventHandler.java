package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Call-back for {@link CloseEvent} receipt.
 *
 */

public interface ChannelEventHandler extends EventHandler
{

    /**
     * Respond to channel close.
     *
     * @param e The event
     */
    public void handle(CloseEvent e);

}
