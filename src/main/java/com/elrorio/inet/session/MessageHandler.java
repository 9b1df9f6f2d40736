package com.elrorio.inet.session;

import com.elrorio.inet.endpoint.Route;

/**
 * Message handler.
 */
public interface MessageHandler {

    //region Methods
    /**
     * Handles route.
     *
     * @param route route to handle
     */
    void handle(Route route);
    //endregion

}
