package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>Callback interface for {@link ResultEvent4} events.  Handlers should implement
 * this interface and handle the {@link #onTask(ResultEvent4)} method.</p>
 *
 */
public interface TaskListener extends EventHandler
{
    /**
     * <p>Handles a task event.</p>
     *
     * @param task The task event.
     */
    public void onTask(ResultEvent4 task);
}
