/*
 * Declares an event handler that fills a DefaultConfigurationRequest with a configuration.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventHandler;

public interface ConfigurationProvider
extends EventHandler {
    public void provideConfiguration(DefaultConfigurationRequest request);
}
