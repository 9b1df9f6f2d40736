/*
 * Contract for services reacting to ServiceActionEvent, used to bind per-domain handlers.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface EventBindingRequestHandler 
        extends EventHandler 
{

    void handle(ServiceActionEvent event);

}
