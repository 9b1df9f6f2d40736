/*
 * Callback contract for receiving StatusEvent4 data requests.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler2
    extends EventHandler {

    void handleDataRequest(StatusEvent4 dataEvent);
}
