package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>Callback interface for {@link StringEvent} events.  Handlers should
 * implement the {@link #onFileEvent(StringEvent)} method.</p>
 *
 * @see StringEvent
 */
public interface FileEventListener extends EventHandler
{
    /**
     * <p>Handles a {@link StringEvent} event.</p>
     *
     * @param event The event.
     */
    public void onFileEvent(StringEvent event);
}
