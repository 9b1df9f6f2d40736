/*
 * Callback contract for handlers that process ServiceEvent instances.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler5 extends EventHandler {

    void process(ServiceEvent serviceEvent);

}
