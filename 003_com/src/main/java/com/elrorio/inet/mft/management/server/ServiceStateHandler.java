/*
 * Callback contract for event handlers that react to a ServiceStateEvent.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceStateHandler extends EventHandler {

    public void onServiceState(ServiceStateEvent event);
    
}
