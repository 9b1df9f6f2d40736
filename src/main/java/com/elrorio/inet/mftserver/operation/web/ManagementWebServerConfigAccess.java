package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface ManagementWebServerConfigAccess extends Provider2
{
    ManagementWebServerConfiguration getConfiguration() throws UtilException;

    ManagementWebServerConfiguration updateConfiguration( ManagementWebServerConfiguration configuration ) throws UtilException;
}
