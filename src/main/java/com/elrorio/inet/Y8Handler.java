package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * An interface that provides callback definitions for
 * ResourcePermissionRequest events.
 */
public interface Y8Handler extends EventHandler {
    /**
     * Notifies the application of a permission request.
     *
     * @param e The request object that holds the request data.
     */
    void onEvent(ResourcePermissionRequest e);
}
