package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Operation;
import com.elrorio.util.WrappedException;

public interface ManagementWebServerService
        extends Operation
{
    ManagementWebServerConfiguration getConfiguration() throws WrappedException;

    ManagementWebServerConfiguration updateConfiguration(ManagementWebServerConfiguration configuration) throws WrappedException;
}
