/*
 * Callback contract for receiving AddressCommand address-and-port commands.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface PortEventHandler
    extends EventHandler {

    void handleAddressPort(AddressCommand command);
}
