package com.elrorio.inet;

/**
 * Listener that accepts a {@link ListenerContext}.
 */
public interface StatusListener extends BaseListener {

    /**
     * Accepts the supplied context.
     *
     * @param context the context
     */
    void register(ListenerContext context);
}
