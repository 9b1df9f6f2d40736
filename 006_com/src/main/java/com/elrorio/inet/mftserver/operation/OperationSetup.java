package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.util.Parameters;

import java.util.List;

public class OperationSetup {

    public OperationSetup(List<RemoteOperationService> services, AftpServiceDescriptorSet descriptorSet,
                             AftpServiceConfiguration configuration) {
        Parameters.assertNotNull(services);
        this.services = services;
        Parameters.assertNotNull(descriptorSet);
        this.descriptorSet = descriptorSet;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    private final List<RemoteOperationService> services;
    private AftpServiceDescriptorSet descriptorSet;
    private AftpServiceConfiguration configuration;
}
