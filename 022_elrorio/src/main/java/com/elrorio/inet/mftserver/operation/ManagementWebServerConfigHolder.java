package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface ManagementWebServerConfigHolder extends Repository {

    ManagementWebServerConfiguration getConfiguration2() throws FlowGuard;

    ManagementWebServerConfiguration setConfiguration(ManagementWebServerConfiguration configuration) throws FlowGuard;
}
