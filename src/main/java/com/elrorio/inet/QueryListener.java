package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * <p>Query interface.  A handler for the {@link HandlerIterationEvent} should
 * implement this interface.</b>
 *
 */
public interface QueryListener extends EventHandler
{
    /**
     * <p>Query event.</p>
     */
    public void onQuery(HandlerIterationEvent session);
}
