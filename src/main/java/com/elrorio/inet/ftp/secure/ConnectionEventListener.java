package com.elrorio.inet.ftp.secure;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

// Written from its callers: ConnectionEvent (008).
/**
 * Handler of {@link ConnectionEvent}: told of a connection of the secure FTP session.
 */
public interface ConnectionEventListener extends Event.EventHandler {

    void onConnectionEvent(ConnectionEvent event, EventContext context);
}
