package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.ServiceComponent;
import com.elrorio.util.WrappedException;

/**
 * Service component contract for reading the JMX service configuration and replacing it.
 * updateConfiguration takes a configuration and returns one, and both methods raise failures as
 * WrappedException.
 */
public interface JmxServiceConfigurable extends ServiceComponent {

    JmxServiceConfiguration getJmxConfiguration() throws WrappedException;

    JmxServiceConfiguration updateConfiguration(JmxServiceConfiguration currentConfiguration) throws WrappedException;
    
}
