package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handler for <code>CertificateKeyStoreEvent</code> events.
 */
public interface TransferEventHandler2 extends EventHandler {
    
    /**
     * Called when event occurs
     * @param cert the received event.
     */
    void onTransfer(CertificateKeyStoreEvent cert);

}
