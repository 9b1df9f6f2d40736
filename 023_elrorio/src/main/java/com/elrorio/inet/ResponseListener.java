package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>Callback interface for {@link ParameterizedEvent} events.</p>
 */
public interface ResponseListener extends EventHandler
{
    /**
     * <p>Handles a {@link ParameterizedEvent} event.</p>
     *
     * @param event The event.
     */
    public void onEvent(ParameterizedEvent event);
}
