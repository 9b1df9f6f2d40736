package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.ResourceStore;

public interface ManagementAccessService extends ResourceStore {

    ManagementAccessServiceConfiguration getConfiguration6() throws FlowGuard;

    ManagementAccessServiceConfiguration saveConfiguration(ManagementAccessServiceConfiguration config) throws FlowGuard;
}
