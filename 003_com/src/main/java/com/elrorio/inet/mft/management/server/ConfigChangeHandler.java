/*
 * Callback contract for event handlers that react to a ConfigChangeEvent.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ConfigChangeHandler extends EventHandler {
    
    public void onConfigChange(ConfigChangeEvent event);
    
}
