package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.util.ServiceComponent;
import com.elrorio.util.WrappedException;

/**
 * Service component contract for reading the management access configuration and replacing it.
 * updateConfiguration takes a configuration and returns one, and both methods raise failures as
 * WrappedException.
 */
public interface ManagementAccessConfigurable extends ServiceComponent {

    ManagementAccessServiceConfiguration getManagementAccessConfiguration() throws WrappedException;
    
    ManagementAccessServiceConfiguration updateConfiguration(ManagementAccessServiceConfiguration configuration) throws WrappedException;
    
}
