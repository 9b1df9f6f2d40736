package com.elrorio.inet;

import com.elrorio.inet.events.DisconnectedEvent;

/**
 * <p>
 * Implements all <code>com.elrorio.inet.ConnectionListener</code> methods with empty bodies. To use it, extend this class and override
 * any or all the inherited methods.
 * </p>
 */
public class NoOpConnectionListener
        implements ConnectionListener {
    
    @Override
    public void onStatus(ConnectedEvent event) {}
    
    @Override
    public void onProgress(DisconnectedEvent event) {}
    
    @Override
    public void onError(ErrorEvent event) {}
}
