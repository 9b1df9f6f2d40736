package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

/**
 * Store providing implementation access to AS2 server configuration
 */
public interface AS2ServiceConfigurationStore extends Provider2 {

    AS2ServiceConfiguration getAS2ServiceConfiguration() throws UtilException;

    AS2ServiceConfiguration setAS2ServiceConfiguration(AS2ServiceConfiguration configuration) throws UtilException;
}
