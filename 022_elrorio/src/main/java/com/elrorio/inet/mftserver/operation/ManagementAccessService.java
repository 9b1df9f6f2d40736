package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface ManagementAccessService extends Repository {

    ManagementAccessServiceConfiguration getConfiguration6() throws FlowGuard;

    ManagementAccessServiceConfiguration saveConfiguration(ManagementAccessServiceConfiguration config) throws FlowGuard;
}
