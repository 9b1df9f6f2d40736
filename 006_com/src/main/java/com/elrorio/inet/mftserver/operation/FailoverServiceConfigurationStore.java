package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Store;
import com.elrorio.util.WrappedException;

public interface FailoverServiceConfigurationStore extends Store {

    FailoverServiceConfiguration getConfiguration() throws WrappedException;

    FailoverServiceConfiguration updateConfiguration(FailoverServiceConfiguration updatedConfiguration)
        throws WrappedException;

}
