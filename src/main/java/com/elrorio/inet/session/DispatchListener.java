package com.elrorio.inet.session;

import com.elrorio.inet.endpoint.Route;

/**
 * Dispatch listener.
 */
public interface DispatchListener {

    //region Methods
    /**
     * Called on message.
     *
     * @param dispatcher dispatcher
     * @param route      route to handle
     */
    void onMessage(MessageDispatcher dispatcher, Route route);

    /**
     * Called on error.
     *
     * @param dispatcher dispatcher
     * @param error      thrown error
     */
    void onError(MessageDispatcher dispatcher, Throwable error);
    //endregion

}
