package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

/**
 * Store providing access to server update service configuration
 */
public interface ServerUpdateServiceConfigurationStore extends Provider2 {

    ServerUpdateServiceConfiguration getConfiguration() throws UtilException;

    ServerUpdateServiceConfiguration setConfiguration(ServerUpdateServiceConfiguration configuration) throws UtilException;
}
